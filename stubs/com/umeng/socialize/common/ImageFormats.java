// Stand-in for the Umeng social SDK: the image suffixes and format check under their readable names.
package com.umeng.socialize.common;

public class ImageFormats {
	public static final String[] IMAGE_SUFFIXES = a_2.m;
	public static final String[] SUFFIXES = a_2.m;
	public static final String[] SUPPORTED_SUFFIXES = a_2.m;

	public static String getImageFormat(byte[] data) {
		return a_2.a(data);
	}

	public static String getImageType(byte[] data) {
		return a_2.a(data);
	}

	public static String detectType(byte[] data) {
		return a_2.a(data);
	}
}
