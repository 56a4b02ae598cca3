/*
 * Wraps android.util.Log: the debug methods log under the fixed tag or a given tag, and the
 * verbose methods drop their message.
 */
package com.app.meiyuan.util;

import android.util.Log;

/**
 * Debug日志输出；verbose方法为空实现，不输出日志。
 */
public class AppLog {
	private static final String LOG_TAG = "meiyuan";

	public static void logDebug(String msg) {
		Log.d(LOG_TAG, msg);
	}

	public static void logVerbose(String msg) {
	}

	public static void logDebugWithTag(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logVerboseWithTag(String tag, String msg) {
	}
}
