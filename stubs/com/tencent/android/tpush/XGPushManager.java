// Stand-in for Tencent XG push's XGPushManager: registration succeeds with a token kept on the device (or System property xg.token); messages come only from deliverMessage, which a test calls.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	public static void registerPush(Context context) {
		registerPush(context, null);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token = System.getProperty("xg.token");
		if (token == null) {
			SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
			token = prefs.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("token", token).commit();
			}
		}
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
	}

	public static void deliverMessage(Context context, String title, String content, String customContent) {
		Intent intent = new Intent(ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("custom_content", customContent);
		context.sendBroadcast(intent);
	}
}
