/*
 * Response whose data.content holds the fields of one item, every one of them a String, cmtcount
 * and click_type included.
 */
package com.app.meiyuan.bean;

public class ActivityDetialObject extends BaseObject {
	public Data data;

	public static class Data {
		public ActContent content;
	}

	public static class ActContent {
		public String newsid;
		public String cmtcount;
		public String desc;
		public String thumb;
		public String title;
		public String activity_url;
		public String signup_url;
		public String click_button_text;
		public String click_type;
		public String param1;
		public String param2;
	}
}
