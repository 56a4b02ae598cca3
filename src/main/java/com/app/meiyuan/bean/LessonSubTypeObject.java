/*
 * Lists lesson subtypes in data.content, each with an id, name, parentid and its own lesson list.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class LessonSubTypeObject extends BaseObject {
		public Data data;

		public static class Content {
			public String lessontypeid;
			public String lessontypename;
			public String parentid;
			
			/**
			 * A boolean that reads false until assigned.
			 */
			public boolean isexpand;
			public ArrayList<LessonObject> lessonlist;
		}

		public static class Data {
			public ArrayList<Content> content;
		}
	}
