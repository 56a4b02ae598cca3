package com.app.meiyuan.bean;

import java.util.ArrayList;

/**
 * Response whose data is a list of users with follow_type and ukind as integers, while
 * followee_num, follower_num and tweet_num arrive as strings.
 */
public class FollowObject extends BaseObject {
	public ArrayList<FollowContent> data;

	public static class FollowContent {
		public String uid;
		public String name;
		public String avatar;
		public int ukind;
		public int ukind_verify;
		public int follow_type;
		public String followee_num;
		public String follower_num;
		public String tweet_num;
	}
}
