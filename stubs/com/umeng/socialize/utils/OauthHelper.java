// Stand-in for the Umeng social SDK: OauthHelper, the platform user ids and tokens kept in the app's preferences.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SharePlatform;

import java.util.HashMap;
import java.util.Map;

public class OauthHelper {

	public static boolean isAuthorized(Context context, SharePlatform platform) {
		return AuthStorage.getAccessToken(context, platform).length > 0;
	}

	public static boolean hasUid(Context context, SharePlatform platform) {
		return AuthStorage.prefs(context).contains(platform + "_uid");
	}

	public static Map<SharePlatform, String> getPlatformUids(Context context) {
		SharedPreferences prefs = AuthStorage.prefs(context);
		Map<SharePlatform, String> uids = new HashMap<SharePlatform, String>();
		for (SharePlatform platform : SharePlatform.values()) {
			String uid = prefs.getString(platform + "_uid", null);
			if (uid != null) {
				uids.put(platform, uid);
			}
		}
		return uids;
	}

	public static void saveUid(Context context, SharePlatform platform, String uid) {
		AuthStorage.prefs(context).edit().putString(platform + "_uid", uid).commit();
	}

	public static void removeUid(Context context, SharePlatform platform) {
		AuthStorage.prefs(context).edit().remove(platform + "_uid").commit();
	}

	public static void removeToken(Context context, SharePlatform platform) {
		AuthStorage.prefs(context).edit().remove(platform + "_token").remove(platform + "_expires").remove(platform + "_user_token").commit();
	}
}
