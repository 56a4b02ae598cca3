// Stand-in for the Umeng social SDK: CustomLoginRequest, logging in with the app's own account.
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.PlatformAccount;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

public class CustomLoginRequest extends BaseRequest {
	private final PlatformAccount account;

	public CustomLoginRequest(Context context, ShareContent entity, PlatformAccount account) {
		super(context, "", BaseResponse.class, entity, 0, HttpMethod.POST);
		this.account = account;
	}

	@Override
	protected Map<String, Object> getRequestParams(Map<String, Object> params) {
		params.put("uid", account.getUserId());
		params.put("sns", account.getPlatformName());
		return params;
	}

	@Override
	protected String getPath() {
		return "/user/login/" + ShareReporter.getAppKey(context) + "/";
	}
}
