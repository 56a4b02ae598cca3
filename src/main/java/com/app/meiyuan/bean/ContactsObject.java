/*
 * Response whose data is a list of Serializable Data entries, the same type GroupInfoObject uses
 * for members_list.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsObject extends BaseObject {
	public ArrayList<Data> data;

	public static class Data implements Serializable {
		public String uid;
		public String sname;
		public String avatar;
		public String intro;
		public int ukind;
		public int ukind_verify;
		public int isadmin;
	}
}
