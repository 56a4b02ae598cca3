/*
 * Response whose data.lessonlist is a list of FollowDrawingObject.Lesson entries.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class SearchFollowDrawObject extends BaseObject {
	public Data data;

	public static class Data {
		public ArrayList<FollowDrawingObject.Lesson> lessonlist;
	}
}
