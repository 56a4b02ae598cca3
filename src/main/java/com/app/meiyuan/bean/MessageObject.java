/*
 * Holds a typed list of message entries. Each MSGContent carries sender details, reply links, an
 * optional Resource with two Imgs sizes under n and t, and an optional Voice with an int duration
 * and a url.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class MessageObject extends BaseObject {

	public static class Resource {
		public Imgs n;
		public String rid;
		public String description;
		public Imgs t;
	}

	public static class Imgs {
		public int h;
		public String url;
		public int w;
	}

	public static class MSGContent {
		public int ukind;
		public String avatar;
		public String uid;
		public String is_del;
		public String ctype;
		public String reply_cid;
		public String subjectid;
		public String subjecttype;
		/**
		 * is_admin, ukind and ukind_verify are ints that read 0 when unset, while is_del stays a
		 * String, so these flag checks need different comparisons.
		 */
		public int is_admin;
		public String content;
		public String ctime;
		public String sname;
		public Resource resource;
		public Voice voice;
		public int ukind_verify;
		public String cid;
		public String reply_uid;
	}

	public static class Voice{
		public int duration;
		public String url;
	}
	
	public static class Data {
		public String type;
		public ArrayList<MSGContent> content;
	}

	public Data data;
}
