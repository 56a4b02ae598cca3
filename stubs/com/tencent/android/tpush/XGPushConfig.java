// Stand-in for Tencent XG push's XGPushConfig: the token that registration gave this device (System property xg.token, else one made by the XGPushManager stand-in), null before registration.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static String token;

	public static String getToken(Context context) {
		return System.getProperty("xg.token", token);
	}
}
