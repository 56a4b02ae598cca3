/*
 * Holds a list of correction work records. Each keeps an int status, ids and times as Strings, and
 * source and corrected pictures as PicObject wrapping an ImageItem. The nested classes are
 * Serializable, but the outer class declares nothing extra.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCorrectionObject extends BaseObject {

	public static class PicObject implements Serializable{
		public String rid;
		public String resource_type;
		public String description;
		public ImageItem img;
	}

	public static class CorrectWorkObject implements Serializable{
		/**
		 * An int here but a String in MyCorrectionListObject.CorrectObject, so the same status is
		 * compared in different ways.
		 */
		public int status; 
		public String tid;
		public String correctid;
		public String correct_time;
		public PicObject source_pic;
		public PicObject correct_pic;
		public String source_pic_rid;
		public String correct_pic_rid; 
		public String pointcmt_ids; 
		public String majorcmt_id; 
		public String example_pics; 
		public String content; 
		public String submituid; 
		public String teacheruid; 
		public String ctime; 
		public String rewardnum;
	}

	public static class Data implements Serializable {
		public ArrayList<CorrectWorkObject> content;
	}

	public Data data;
}
