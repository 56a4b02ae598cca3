// Stand-in for the Umeng social SDK: UMSsoHandler under its readable names, the base of the add-on share handlers; it shares nothing itself and ignores sign-in results.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.ShareSession;
import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;

public abstract class SsoHandler {
	protected static ShareContent mEntity;
	protected Context mContext;
	protected Context context;
	protected SnsPlatform mPlatform;
	protected SnsPlatform platform;
	protected ShareContent shareContent;
	protected ShareContent mShareContent;
	protected ShareContent entity;
	protected final ShareSession mController = ShareSession.getInstance();
	protected final ShareSession mListenerManager = mController;
	protected final ShareSession postController = mController;
	protected final ShareSession mListenerHelper = mController;
	protected String mShareText;
	protected String shareText;
	protected String mText;
	protected String mContentTxt;
	protected String mTitle;
	protected UMediaObject mShareMedia;
	protected UMediaObject mediaObject;
	protected UMediaObject mMedia;

	protected SnsPlatform createPlatform() {
		return mPlatform;
	}

	protected SnsPlatform createCustomPlatform() {
		return platform;
	}

	protected void handleOnClick(SnsPlatform platform, ShareContent entity, SnsPostListener listener) {
	}

	protected void postShare(SnsPlatform platform, ShareContent entity, SnsPostListener listener) {
	}

	protected void share(SnsPlatform platform, ShareContent entity, SnsPostListener listener) {
	}

	/**
	 * Does nothing and never calls the listener, unlike the SDK's handlers, which start the
	 * platform's sign-in and report back through it.
	 */
	public void authorize(Activity activity, UMAuthListener listener) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean isClientInstalled() {
		return false;
	}

	public boolean shareTo() {
		return false;
	}

	public boolean shareByIntent() {
		return false;
	}

	public boolean performShare() {
		return false;
	}

	protected void sendReport(boolean result) {
	}

	protected void onShareComplete(boolean result) {
	}

	protected void onShareResult(boolean result) {
	}

	public int getRequestCode() {
		return 0;
	}
}
