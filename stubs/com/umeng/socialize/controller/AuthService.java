// Stand-in for the Umeng social SDK: AuthService, signing in on a platform.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

public interface AuthService {
	void authorize(Context context, SharePlatform platform, UMAuthListener listener);
}
