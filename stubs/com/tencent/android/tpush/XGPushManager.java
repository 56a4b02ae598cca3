// Stand-in for Tencent XG push's XGPushManager: registration succeeds with the token that XGPushConfig keeps; messages come only from deliverMessage, which a test calls.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	public static void registerPush(Context context) {
		registerPush(context, null);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (XGPushConfig.getToken(context) == null) {
			XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
		}
		String token = XGPushConfig.getToken(context);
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
