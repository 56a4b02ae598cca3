/*
 * Nests drawing lesson listings. data holds a total count and a list of DrawType groups. Each
 * DrawType carries ids, a name, its own totalnum and a list of Lesson entries, and each Lesson
 * points to a DrawingImage with one ImageInfo under l.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class and its nested DrawData, DrawType, Lesson and DrawingImage classes implement Serializable.
 */
public class FollowDrawingObject extends BaseObject implements Serializable {
		public DrawData data;
		
		public static class DrawData implements Serializable {
			/**
			 * This totalnum is a String while DrawType.totalnum is an int, so the two totals are
			 * read in different ways.
			 */
			public String totalnum;
			public ArrayList<DrawType> typelist;
		}
		
		public static class DrawType implements Serializable {
			public int maintypeid;
			public int firstsubtypeid;
			public int totalnum;
			public String maintypename;
			public String title;
			public ArrayList<Lesson> lessonlist;
		}
		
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
			 * ishot and isnew are Strings here but ints in MoreDrawingObject.Lesson, so flag
			 * checks differ between the two classes.
			 */
			public String ishot;
			public String isnew;
			public String status;
			public DrawingImage imgs;
		}
		
		public static class DrawingImage implements Serializable {
			public ImageInfo l;
		}
	}
