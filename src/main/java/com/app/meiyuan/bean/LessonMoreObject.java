/*
 * Wraps a list of LessonObject entries in data.content.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class LessonMoreObject extends BaseObject {
	public Data data;
	
	public static class Data{
		public ArrayList<LessonObject> content;
	}
}
