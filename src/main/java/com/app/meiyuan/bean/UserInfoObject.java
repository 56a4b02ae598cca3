/*
 * Response whose data is one user profile; UserInfoContent is Serializable and UserListObject
 * reuses it. Counts such as follower_num, ids such as provinceid, and token are strings. ukind,
 * ukind_verify, featureflag and follow_type are integers.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

public class UserInfoObject extends BaseObject {
	public UserInfoContent data;

	public static class UserInfoContent implements Serializable {
		public String uid;
		public String sname;
		public String avatar;
		public String intro;
		public int ukind;
		public int ukind_verify;
		public int featureflag;
		public int follow_type;
		public String followee_num;
		public String follower_num;
		public String tweet_num;
		public String genderid;
		public String professionid;
		public String provinceid;
		public String province;
		public String city;
		public String school;
		public String umobile;
		public String token;
		public String addcoincount;
	}
}
