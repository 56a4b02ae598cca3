// Stand-in for the Umeng social SDK: UserCenterService, the user centre and logging in and out.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.controller.listener.SocializeListeners.LoginListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public interface UserCenterService {
	void openUserCenter(Context context, int... loginDisplay);

	void loginFromUmengAcount(Context context, LoginListener listener);

	void customLogin(Context context, PlatformAccount account, SocializeClientListener listener);

	void login(Context context, SharePlatform platform, SocializeClientListener listener);

	void logout(Context context, SocializeClientListener listener);
}
