/*
 * Carries one recommended teacher in data, with profile text plus the same coin, queue, count and
 * category flag fields that GetTeacherInfoObject.Data has.
 */
package com.app.meiyuan.bean;

public class GetTuiJianTeacher extends BaseObject {

	public static class Data {
		public String uid;
		public String avatar;
		public String sname;
		public String school;
		public String city;
		public String intro;
		public String waiting_correct_count;
		/**
		 * These ids and flags are ints, while status and the group below stay Strings; any unset
		 * int reads 0.
		 */
		public int provinceid;
		public int genderid;
		public int professionid;
		public int ukind;
		public int ukind_verify;
		public int featureflag;
		public String status;

		public String gaincoin;
		public String correctnum;
		public String queuenum;
		public String iscolor;
		public String issketch;
		public String isdrawing;
		public String isprivate;

	}

	public Data data;
}
