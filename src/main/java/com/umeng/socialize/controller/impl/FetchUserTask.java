/*
 * Fetches the current user as a SocializeAsyncTask. When the config enables user-center sync, it
 * first reconciles locally stored platform uids, tokens and the login platform with the accounts
 * the server returned. onPreTask signals onStart, runTask fetches and syncs, and onPostTask passes
 * the status and user to the listener, using -102 when there is no response.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.common.SocializeAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.request.UserResponse;
import com.umeng.socialize.utils.LoginInfoHelper;
import com.umeng.socialize.utils.OauthHelper;

import java.util.Map;

class FetchUserTask extends SocializeAsyncTask {
	private final Context context;
	final SocialController controller;
	private final FetchUserListener listener;
	private final AuthGuardedClient client;

	FetchUserTask(SocialController controller, FetchUserListener listener, AuthGuardedClient client, Context context) {
		this.controller = controller;
		this.listener = listener;
		this.client = client;
		this.context = context;
	}

	@Override
	protected void onPostTask(Object result) {
		handleResult((UserResponse) result);
	}
	
	@Override
	protected Object runTask() {
		return fetchUser();
	}

	@Override
	protected void onPreTask() {
		super.onPreTask();
		if (listener != null) {
			listener.onStart();
		}
	}

	/**
	 * Sync errors are caught on their own and only logged, so a failed sync never discards the
	 * fetched response. A SocializeException from the fetch itself yields null.
	 */
	protected UserResponse fetchUser() {
		UserResponse ret = null;
		try {
			ret = client.fetchUser(context);
			if (ret != null) {
				try {
					if (ret.user != null && controller.getConfig().isSyncUserCenter()) {
						syncAccounts(context, ret.user);
					}
				} catch (Exception e) {
					Log.w(SocialController.TAG, "Sync user center failed..", e);
				}
			}
		} catch (SocializeException e) {
			Log.e(SocialController.TAG, e.toString());
		}
		return ret;
	}


	/**
	 * Works in two passes: server accounts fill in uids the device lacks, then every locally
	 * stored platform not matched by a server account loses its uid and token. Example: local uids
	 * exist for A and B and the server lists only A. B stays in infoMap and is cleared.
	 */
	private void syncAccounts(Context context, SocializeUser user) {
		/*
		 *  添加或者更新已经在第三方平台上进行绑定的信息
		 */
		if (user.accounts != null) {
			// Holds the platforms that have a uid stored locally; matched platforms are removed
			// from it, so whatever remains afterwards is cleared.
			Map<SharePlatform, String> infoMap = OauthHelper
					.getPlatformUids(context);
			for (PlatformAccount acct : user.accounts) {
				try {
					// Accounts without a uid are skipped before the infoMap removal, so their
					// platform's local uid and token are cleared below.
					if (acct.getUserId() == null || TextUtils.isEmpty(acct.getUserId())) {
						continue;
					}
					SharePlatform plat = SharePlatform.fromName(acct.getPlatformName());
					// An existing local uid is never overwritten; one is only saved when none is
					// stored.
					if (plat != null
							&& !OauthHelper.hasUid(context, plat)) {
						OauthHelper.saveUid(context, plat, acct.getUserId());
					}
					if (plat != null && infoMap.containsKey(plat)) {
						infoMap.remove(plat);
					}
				} catch (Exception e) {
					Log.w(SocialController.TAG, "Sync user center failed..", e);
				}
			}
			// 歸零第三方帳號刪除在本地保存的信息
			if (infoMap.size() > 0) {
				for (SharePlatform key : infoMap.keySet()) {
					OauthHelper.removeUid(context, key);
					OauthHelper.removeToken(context, key);
				}
			}
		}

		// A null or unknown server default account leaves the local login platform unchanged.
		if (user.defaultAccount != null) {
			boolean needStore = false;
			SharePlatform defptBundle = SharePlatform.fromName(user.defaultAccount
					.getPlatformName());
			// The server default is stored only when it names a known platform and nothing is
			// stored locally, or the local one is different.
			if (LoginInfoHelper.hasLoginPlatform(context)) {
				SharePlatform defptLocal = LoginInfoHelper.getLoginPlatform(context);
				if (defptBundle != null && defptBundle != defptLocal) {
					needStore = true;
				}
			} else if (defptBundle != null) {
				needStore = true;
			}
			if (needStore) {
				LoginInfoHelper.saveLoginPlatform(context, defptBundle.toString());
			}
		}
	}

	/**
	 * -102 covers both a failed fetch and an uninitialized client, since both arrive here as null.
	 */
	protected void handleResult(UserResponse usr) {
		super.onPostTask(usr);
		if (listener != null) {
			if (usr != null) {
				listener.onComplete(usr.statusCode, usr.user);
			} else {
				listener.onComplete(-102, null);
			}
		}
	}
}
