/*
 * Runs one friends-list fetch as a SocializeAsyncTask. onPreTask notifies the listener's onStart,
 * and runTask calls AuthGuardedClient.fetchFriends with the stored platform and user id.
 * onPostTask casts the result to FriendsResponse and passes it to the listener.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.common.SocializeAsyncTask;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.request.FriendsResponse;

class FetchFriendsTask extends SocializeAsyncTask {

	private final Context context;
	final SocialController controller;
	private final FetchFriendsListener listener;
	private final AuthGuardedClient client;
	private final SharePlatform platform;
	private final String userId;

	FetchFriendsTask(SocialController controller, FetchFriendsListener listener, AuthGuardedClient client,
			Context context, SharePlatform plat, String uid) {
		this.controller = controller;
		this.listener = listener;
		this.client = client;
		this.context = context;
		this.platform = plat;
		this.userId = uid;
	}

	@Override
	protected void onPostTask(Object result) {
		handleResult((FriendsResponse)result);
	}

	@Override
	protected Object runTask() {
		return fetchFriends();
	}

	@Override
	protected void onPreTask() {
		super.onPreTask();
		if (listener != null) {
			listener.onStart();
		}
	}

	/**
	 * A NullPointerException or a SocializeException is logged and gives a null result. An
	 * uninitialized client also returns null, so all three cases end as -102 in handleResult.
	 */
	protected FriendsResponse fetchFriends() {
		FriendsResponse ret = null;
		try {
			ret = client.fetchFriends(context, platform, userId);
		} catch(NullPointerException e){
			Log.e(SocialController.TAG, e.toString());		
		} catch (SocializeException e) {
			Log.e(SocialController.TAG, e.toString());
		}
		return ret;
	}

	/**
	 * Calls the base onPostTask first. The listener then gets the response's statusCode and
	 * friends, or -102 and null when there is no response. A null listener means nothing is
	 * reported.
	 */
	protected void handleResult(FriendsResponse result) {
		super.onPostTask(result);
		if (listener != null) {
			if (result != null) {
				listener.onComplete(result.statusCode, result.friends);
			} else {
				listener.onComplete(-102, null);
			}
		}
	}
}
