/*
 * Holds a total count as a String and a list of correction records. Each record has ids, times,
 * status, the source and corrected pictures, and user info for both the submitter and the teacher.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class MyCorrectionListObject extends BaseObject { 
	public CorrectionListData data;
	
	public static class CorrectionListData{
		public String total_count;
		public ArrayList<CorrectObject> content;
	}
	
	public static class CorrectObject{
		public String rid;
		public String tid;
		public String pointcmt_ids;
		public String majorcmt_id;
		public String correctid;
		public String resource_type;
		public String rewardnum;
		public String ctime;
		public String correct_time;
		public String submituid;
		public String teacheruid;
		public String status;
		public String example_pics;

		/**
		 * Reuses MyCorrectionObject.PicObject, so this list and that class share one picture type.
		 */
		public MyCorrectionObject.PicObject source_pic;

		public MyCorrectionObject.PicObject correct_pic;

		public String source_pic_rid;

		public String correct_pic_rid;

		public String content;
		public UserInfoObject.UserInfoContent submit_info;
		public UserInfoObject.UserInfoContent teacher_info;

	}
}
