// Stand-in for Umeng's UMQQSsoHandler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class h extends i {

	public h(Activity activity, String appId, String appKey) {
	}
}
