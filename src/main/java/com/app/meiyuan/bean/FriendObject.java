/*
 * Holds a recommendation list in data. Each FriendRecommand carries profile strings, the recommend
 * type and time, and an int follow_type that reads 0 until set.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class FriendObject extends BaseObject{
	public FriendData data;
	
	public static class FriendData{
		public ArrayList<FriendRecommand> recommend_list;
	}
	
	public static class FriendRecommand {
		public String sname;
		public String uid;
		public String avatar;
		public String company;
		public String company_job;
		public String recommend_type;
		public String recommend_time;
		public int follow_type;
	}
	
}
