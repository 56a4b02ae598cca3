/*
 * Builds the GET for one user's info, parsed as UserInfoResponse. The user's platform goes in the
 * query as "sns", and the user id goes in the path after the app key.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.UserInfo;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

/**
 *
 * 获取用户用户信息
 *
 */
public class UserInfoRequest extends BaseRequest {

	private static final String PATH_PREFIX = "/share/userinfo/";
	private static final int API_ID = 12;
	private UserInfo user;

	public UserInfoRequest(Context context, ShareContent shareContent, UserInfo user) {
		super(context, "", UserInfoResponse.class, shareContent, API_ID, HttpMethod.GET);
		this.context = context;
		this.user = user;
	}

	
	@Override
	protected Map<String, Object> getRequestParams(Map<String, Object> params) {
		params.put("sns", user.platform.toString());
		return params;
	}

	@Override
	protected String getPath() {
		// For example, app key K and user id U give /share/userinfo/K/U/.
		return PATH_PREFIX + ShareReporter.getAppKey(context) + "/" + user.userId + "/";
	}

}
