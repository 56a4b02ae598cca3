// Stand-in for the Umeng social SDK: Log, the SDK's logger.
package com.umeng.socialize.utils;

import android.util.Log;

public class i {

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
