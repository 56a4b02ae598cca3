// Stand-in for the Umeng social SDK: SocializeClient; its services answer locally, so the entity is initialised at once, a post succeeds and posts nowhere, the user has no bound accounts and no friends.
package com.umeng.socialize.controller.impl;

import android.content.Context;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.PostType;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UserInfo;
import com.umeng.socialize.controller.LikeService;
import com.umeng.socialize.controller.SocialServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UserCenterService;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.request.FriendsResponse;
import com.umeng.socialize.request.PostQueryResponse;
import com.umeng.socialize.request.UserResponse;

import java.util.ArrayList;

public class SocializeClient {
	protected ShareContent entity;
	protected LikeService likeService;
	protected UserCenterService userCenterService;
	protected UMSocialService shareService;
	protected UMSocialService dataService;

	public SocializeClient(ShareContent entity) {
		this.entity = entity;
		shareService = dataService = SocialServiceFactory.getService(entity.descriptor);
		likeService = new LikeServiceImpl(entity);
		userCenterService = new UserCenterServiceImpl(entity, shareService);
	}

	protected boolean ensureInitialized(Context context) {
		entity.initialized = true;
		return true;
	}

	public MultiStatus post(Context context, PostType type, String... ids) {
		return new MultiStatus(200);
	}

	public UserResponse fetchUser(Context context) throws SocializeException {
		UserResponse response = new UserResponse();
		response.statusCode = 200;
		response.user = new SocializeUser();
		return response;
	}

	public FriendsResponse fetchFriends(Context context, SharePlatform platform, String userId) throws SocializeException {
		FriendsResponse response = new FriendsResponse();
		response.statusCode = 200;
		response.friends = new ArrayList<UserInfo>();
		return response;
	}

	public PostQueryResponse queryPostResult(Context context, PostType type) {
		return new PostQueryResponse();
	}

	public String uploadMedia(Context context, UMediaObject media, String url) {
		// Ignores url and uploads nothing: the result comes from the media object alone, and null
		// media gives an empty string.
		return media != null && media.c_() ? media.d_() : "";
	}

	public int syncEntity(Context context) {
		return 200;
	}

	public int refreshEntity(Context context) {
		return 200;
	}
}
