package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response whose Serializable data describes one group; membercount and addtime are strings, and
 * members_list holds ContactsObject.Data entries. GroupListObject reuses this Data.
 */
public class GroupInfoObject extends BaseObject {
	public Data data;

	public static class Data implements Serializable {
		public String teamid;
		public String teamname;
		public String uid;
		public String avatar;
		public String notice;
		public String membercount;
		public String addtime;
		public int isadmin;
		public ArrayList<ContactsObject.Data> members_list;
	}
}
