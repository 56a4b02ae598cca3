/*
 * Holds a LessonImg whose content lists Lesson entries, each wrapping one LessonItems image
 * record.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outer class implements Serializable, and so do LessonImg and Lesson.
 */
public class LessonImgObject extends BaseObject implements Serializable{
	public LessonImg data;
	
	public static class Lesson implements Serializable {
		public LessonItems img;
		@Override
		public String toString() {
			// Prints as Lesson [img=...] through LessonItems.toString, or img=null when unset.
			return "Lesson [img=" + img + "]";
		}
	}
	
	public static class LessonImg implements Serializable {
		public ArrayList<Lesson> content;

		@Override
		public String toString() {
			// Prints the list in ArrayList's own format, which calls each Lesson's toString in
			// turn.
			return "LessonImg [content=" + content + "]";
		}
		
	}
}
