// Stand-in for the Umeng social SDK: BitmapUtils, which loads an image file and saves a bitmap under a path of the caller's choosing.
package com.umeng.socialize.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class a_2 {

	public static Bitmap b(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static String c(String path) {
		return path;
	}

	public static void a(String path, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(path.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			i.e("BitmapUtils", e.toString());
		}
	}
}
