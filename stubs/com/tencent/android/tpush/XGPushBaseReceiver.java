// Stand-in for Tencent XG push's XGPushBaseReceiver: a receiver (declared in the manifest for XGPushManager.ACTION_PUSH_MESSAGE) that is handed each delivered message.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
					intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
