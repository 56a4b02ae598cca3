// Stand-in for the Umeng social SDK: BitmapUtils under its readable names.
package com.umeng.socialize.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	public static Bitmap loadBitmap(String path) {
		return a_2.b(path);
	}

	public static Bitmap decodeFile(String path) {
		return a_2.b(path);
	}

	public static Bitmap decodeBitmap(String path) {
		return a_2.b(path);
	}

	public static String getFilePath(String path) {
		return a_2.c(path);
	}

	public static String getCachePath(String path) {
		return a_2.c(path);
	}

	public static String createCacheFileName(String path) {
		return a_2.c(path);
	}

	public static void saveBitmap(String path, Bitmap bitmap) {
		a_2.a(path, bitmap);
	}
}
