/*
 * Describes one lesson in full. Data carries its text, share links, counters and a list of
 * SectionData. Each section holds its own list of Img entries with picture size, order and ids,
 * and every class here declares Serializable.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonDetailObject extends BaseObject implements Serializable {

	public Data data;

	public static class Data implements Serializable {
		public String lessonid;
		public String title;
		public String desc;
		public String shareurl;
		public String shareimg;
		public String username;
		public String ctime;
		public int maintype;
		public int subtype;
		public int status;
		public int hits;
		public int cmtcount;
		public int supportcount;
		public int imgcount;
		public ArrayList<SectionData> section;
		/**
		 * A separate int; nothing here ties it to the size of the section list.
		 */
		public int total_count;
	}

	public static class SectionData implements Serializable {
		public String sectiontitle;
		public String desc;
		public String ctime;
		public String lessonid;
		public String sectionid;
		public int last_id;
		public int piccount;
		public ArrayList<Img> img;
	}

	public static class Img implements Serializable {
		public String picurl;
		public int pich;
		public int picw;
		public String picdesc;
		public String picid;
		/**
		 * listorder is a String, so sorting on it directly compares text, and "10" then comes
		 * before "9".
		 */
		public String listorder;
		public int rid;
		public String sectionid;
	}
}
