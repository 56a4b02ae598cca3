// Stand-in for the Umeng social SDK: Log under its readable names.
package com.umeng.socialize.utils;

import android.util.Log;

public class SocializeLog {

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
