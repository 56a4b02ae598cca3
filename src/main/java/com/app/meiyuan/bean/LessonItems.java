/*
 * Holds two ImageInfo variants, t and n, with a tid string, and prints all three in toString.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

public class LessonItems implements Serializable {
	public ImageInfo t;
	public ImageInfo n;
	public String tid;
	@Override
	public String toString() {
		return "LessonItems [t=" + t + ", n=" + n + ", tid=" + tid + "]";
	}
	
	
}
