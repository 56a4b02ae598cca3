/*
 * Builds the POST that binds comment data to one platform. getRequestParams puts the platform name
 * under "sns" in a JSON object and merges the base parameters into it with appendParams. It then
 * hands the JSON text to buildBody, whose map is returned as the request parameters. getPath adds
 * the app key.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 评论数据绑定平台
 *
 */
public class CommentBindingRequest extends BaseRequest {

	private static final String PATH_PREFIX = "/comment/binding/";
	private static final int API_ID = 13;
	private SharePlatform platform;

	
	public CommentBindingRequest(Context context, ShareContent entity, SharePlatform platform) {
		super(context, "", BaseResponse.class, entity, API_ID, HttpMethod.POST);
		this.context = context;
		this.entity = entity;
		this.platform = platform;
	}

	@Override
	protected Map<String, Object> getRequestParams(Map<String, Object> params) {
		JSONObject bindingInfo = new JSONObject();
		try {
			// If put throws, the exception is only printed and the body is still built, possibly
			// without "sns".
			bindingInfo.put("sns", platform.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bindingInfo = appendParams(bindingInfo, params);
		return buildBody(responseClass, bindingInfo.toString());
	}

	
	@Override
	protected String getPath() {
		// For example, app key K gives /comment/binding/K/.
		return PATH_PREFIX + ShareReporter.getAppKey(context) + "/";
	}

}
