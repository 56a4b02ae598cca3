package com.app.meiyuan.bean;

public class LessonItems {
	public ImageInfo t;
	public ImageInfo n;
	public String tid;
	@Override
	public String toString() {
		// t and n are printed through ImageInfo's own toString.
		return "LessonItems [t=" + t + ", n=" + n + ", tid=" + tid + "]";
	}
	
	
}
