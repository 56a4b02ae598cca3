// Stand-in for the Umeng social SDK: the platform tokens, kept in the app's preferences.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SharePlatform;

public class AuthStorage {

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}

	public static void saveAccessToken(Context context, SharePlatform platform, String token, String expires) {
		prefs(context).edit().putString(platform + "_token", token).putString(platform + "_expires", expires).commit();
	}

	public static void saveUserToken(Context context, SharePlatform platform, String token) {
		prefs(context).edit().putString(platform + "_user_token", token).commit();
	}

	public static String[] getAccessToken(Context context, SharePlatform platform) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString(platform + "_token", null);
		return token == null ? new String[0] : new String[] { token, prefs.getString(platform + "_expires", "") };
	}
}
