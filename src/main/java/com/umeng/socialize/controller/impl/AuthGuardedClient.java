/*
 * Wraps SocializeClient so that most calls first check ensureInitialized(context) and, when it
 * returns false, answer locally instead of calling a service. Listener-style methods then call
 * onComplete with -104 and the inherited entity, or with an empty map for the data fetches.
 * Value-returning overrides give -104 or -102, null, or an empty string. When the check passes,
 * the call goes to the inherited likeService, userCenterService, shareService or dataService, or
 * to the superclass method. The three like calls, shareToPlatforms, setEnabled and fetchComments
 * skip the check and delegate directly.
 */
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.bean.MultiShareContent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.PostType;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.ShareEntity;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchCommetsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.request.FriendsResponse;
import com.umeng.socialize.request.PostQueryResponse;
import com.umeng.socialize.request.UserResponse;

import java.util.HashMap;

/**
 * 
 * 特殊处理的 Client
 * 
 * 未初始化时不发起请求, 直接返回 -104 或 -102
 *
 */
public class AuthGuardedClient extends SocializeClient {

	public AuthGuardedClient(ShareContent entity) {
		super(entity);
	}

	/**
	 * Not guarded: asks likeService to toggle the like state, with no initialization check in this
	 * class.
	 */
	protected void clearAccountData(Context context, SocializeClientListener listener) {
		likeService.toggleLike(context, listener);
	}

	/**
	 * Not guarded: asks likeService for a like, not a toggle.
	 */
	protected void refreshAccountData(Context context, SocializeClientListener listener) {
		likeService.addLike(context, listener);
	}
	
	/**
	 * Not guarded: asks likeService for an unlike.
	 */
	protected void syncAccountData(Context context, SocializeClientListener listener) {
		likeService.removeLike(context, listener);
	}
	
	/**
	 * When initialized, runs a userCenterService login on the given platform; otherwise the
	 * listener gets -104 at once and no request is made.
	 */
	protected void deleteFromPlatform(Context context, SharePlatform platform, SocializeClientListener listener) {
		if (ensureInitialized(context)) {
			userCenterService.login(context, platform, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}

	/**
	 * When initialized, runs a userCenterService logout; otherwise the listener gets -104 straight
	 * away.
	 */
	protected void loadFriends(Context context, SocializeClientListener listener) {
		if (ensureInitialized(context)) {
			userCenterService.logout(context, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}

	/**
	 * Passes straight through to shareService with the same varargs platforms and no
	 * initialization check.
	 */
	public void shareToPlatforms( Context context,
			MultiShareContent content,
			com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener listener,
			SharePlatform... platforms) {
		shareService.shareToPlatforms(context, content, listener, platforms);
	}
	
	/**
	 * The flag is forwarded to shareService unchanged, with no initialization check.
	 */
	protected void setEnabled(Context context, boolean disabled) {
		shareService.setEnabled(context, disabled);
	}

	/**
	 * Logs in with a custom account through userCenterService, guarded the same way as the
	 * platform login.
	 */
	protected void addAccount(Context context,
			PlatformAccount account,
			SocializeClientListener listener) {
		if (ensureInitialized(context)) {
			userCenterService.customLogin(context, account, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}
	
	@Override
	public MultiStatus post(Context context, PostType postType, String... id) {
		// There are two failure codes: -104 when not initialized, and -102 when initialized but
		// the superclass returned null. Otherwise the superclass status is returned as it is.
		MultiStatus response = null;
		if (ensureInitialized(context)) {
			response = super.post(context, postType, id);
			if (response == null) {
				response = new MultiStatus(-102);
			}
		} else {
			response = new MultiStatus(-104);
		}
		return response;
	}

	/**
	 * Guarded platform-info lookup through dataService; uninitialized callers get -104 with the
	 * entity.
	 */
	protected void getPlatformInfo(Context context, SharePlatform targetPlat, SocializeClientListener listener) {
		if (ensureInitialized(context)) {
			dataService.getPlatformInfo(context, targetPlat, listener);
		} else {
			listener.onComplete(-104, entity);
		}
	}
	
	@Override
	public UserResponse fetchUser(Context context) throws SocializeException {
		// Returns null, not an error code, when uninitialized; FetchUserTask turns that null into
		// -102 for its listener.
		UserResponse r = null;
		if (ensureInitialized(context)) {
			r = super.fetchUser(context);
		}
		return r;
	}
	
	/**
	 * Not guarded; shareService receives the listener before the id, the reverse of this method's
	 * parameter order.
	 */
	protected void fetchComments( Context context,  long id, FetchCommetsListener listener)
			throws SocializeException {
		shareService.fetchComments(context, listener, id);
	}

	@Override
	public FriendsResponse fetchFriends(Context context, SharePlatform platform, String userId) throws SocializeException {
		// Returns null when uninitialized; FetchFriendsTask reports that null to its listener as
		// -102.
		return ensureInitialized(context) ? super.fetchFriends(context, platform, userId) : null;
	}

	@Override
	public PostQueryResponse queryPostResult(Context context, PostType type) {
		// Returns null when uninitialized, with no error code.
		return ensureInitialized(context) ? super.queryPostResult(context, type) : null;
	}
	
	public void fetchData( Context context,
			 UMDataListener listener) {
		if (ensureInitialized(context)) {
			dataService.fetchData(context, listener);
		} else {
			// Uninitialized callers receive -104 with a new empty map rather than null.
			listener.onComplete(-104, new HashMap<String,Object>());
		}
	}
	
	
	/**
	 * The entity argument is what gets posted; on the -104 path the listener gets the client's own
	 * this.entity instead.
	 */
	public void postShareContent( Context context, ShareEntity entity,  SocializeClientListener listener) {
		if (ensureInitialized(context)) {
			dataService.postShareContent(context, entity, listener);
		} else {
			listener.onComplete(-104, this.entity);
		}
	}

	@Override
	public String uploadMedia( Context context,
			UMediaObject media,  String url) {
		// Returns an empty string rather than null when uninitialized.
		return ensureInitialized(context) ? super.uploadMedia(context, media, url) : "";
	}

	@Override
	public int syncEntity( Context context) {
		// Returns -102, not -104, when uninitialized.
		return ensureInitialized(context) ? super.syncEntity(context) : -102;
	}
	
	/**
	 * When not initialized, nothing is requested and the listener gets -104 with an empty map.
	 */
	public void fetchPlatformData( Context context,  SharePlatform[] platforms, UMDataListener listener) {
		if (ensureInitialized(context)) {
			dataService.fetchPlatformData(context, platforms, listener);
		} else {
			listener.onComplete(-104, new HashMap<String,Object>());
		}
	}
	
	@Override
	public int refreshEntity( Context context) {
		// Returns -102 when uninitialized, the same as syncEntity.
		return ensureInitialized(context) ? super.refreshEntity(context) : -102;
	}

}
