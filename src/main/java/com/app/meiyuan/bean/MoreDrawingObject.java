/*
 * Holds subtype tabs and a lesson list for drawings; each Lesson reuses
 * FollowDrawingObject.DrawingImage for its image.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreDrawingObject extends BaseObject {
		public MoreDrawData data;
		
		public static class MoreDrawData {
			public ArrayList<SubType> subtypelist;
			public ArrayList<Lesson> lessonlist;
		}
		
		public static class SubType {
			public String subtypeid;
			public String subtypename;
		}
		
		/**
		 * Only Lesson implements Serializable here; the outer class, MoreDrawData and SubType do
		 * not.
		 */
		public static class Lesson implements Serializable {
			public String lessonid;
			public String title;
			public String desc;
			public String maintype;
			public String subtype;
			public String username;
			public String ctime;
			public String hits;
			public String cmtcount;
			public String supportcount;
			public String sectionids;
			/**
			 * These are ints here, so an unset flag reads 0.
			 */
			public int ishot;
			public int isnew;
			public String status;
			public FollowDrawingObject.DrawingImage imgs;
		}
		
	}
