// Stand-in for Umeng's UMWXHandler: WeChat chat, or WeChat Moments when set to the circle.
package com.umeng.socialize.weixin.a;

import android.app.Activity;

import com.umeng.socialize.sso.i;

public class a_2 extends i {
	private boolean toCircle;

	public a_2(Activity activity, String appId, String appSecret) {
	}

	public void d(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
