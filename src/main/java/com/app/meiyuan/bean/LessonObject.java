/*
 * A plain holder of one title string, outside the BaseObject family.
 */
package com.app.meiyuan.bean;

public class LessonObject {
	public String title;
}
