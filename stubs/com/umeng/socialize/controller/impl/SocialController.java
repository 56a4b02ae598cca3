// Stand-in for the Umeng social SDK: SocialController, the log tag and config the background tasks use.
package com.umeng.socialize.controller.impl;

import com.umeng.socialize.bean.ShareSession;

public class SocialController {
	public static final String TAG = "SocialController";

	public ShareSession getConfig() {
		return ShareSession.getInstance();
	}
}
