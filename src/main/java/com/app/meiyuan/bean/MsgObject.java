/*
 * Response whose data.content is a list of messages with from_uid and to_uid; has_new_msg is an
 * integer and ctime a string.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class MsgObject extends BaseObject {
	public Data data;

	public static class Data {
		public ArrayList<MsgContent> content;
	}

	public static class MsgContent {
		public String mid;
		public String from_uid;
		public String to_uid;
		public String sname;
		public String avatar;
		public String content;
		public String ctime;
		public int has_new_msg;
	}
}
