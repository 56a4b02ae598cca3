// Stand-in for the Umeng social SDK: LoginDialog; with no account service to ask, the login succeeds at once with the generic platform.
package com.umeng.socialize.view;

import android.content.Context;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.controller.listener.SocializeListeners.LoginListener;

public class LoginDialog {
	private final LoginListener listener;

	public LoginDialog(Context context, String descriptor, LoginListener listener) {
		this.listener = listener;
	}

	public void showLogin() {
		listener.onLoginSuccess(SharePlatform.GENERIC, true);
	}
}
