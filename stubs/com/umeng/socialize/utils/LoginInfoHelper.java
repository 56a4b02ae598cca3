// Stand-in for the Umeng social SDK: the platform the user last logged in with, kept in the app's preferences.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SharePlatform;

public class LoginInfoHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_login", Context.MODE_PRIVATE);
	}

	public static void saveLoginPlatform(Context context, String platform) {
		prefs(context).edit().putString("platform", platform).commit();
	}

	public static void clearLoginPlatform(Context context) {
		prefs(context).edit().remove("platform").commit();
	}

	public static boolean hasLoginPlatform(Context context) {
		return prefs(context).contains("platform");
	}

	public static SharePlatform getLoginPlatform(Context context) {
		return SharePlatform.fromName(prefs(context).getString("platform", null));
	}
}
