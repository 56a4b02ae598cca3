/*
 * Builds the POST that unbinds comment data. It adds no field of its own: the JSON body holds only
 * the base parameters merged in by appendParams, buildBody turns that into the request parameters,
 * and the path carries the app key.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 评论数据解绑
 *
 */
public class CommentUnbindingRequest extends BaseRequest {

	private static final String PATH_PREFIX = "/comment/unbinding/";
	private static final int API_ID = 15;

	public CommentUnbindingRequest(Context context, ShareContent entity) {
		super(context, "", BaseResponse.class, entity, API_ID, HttpMethod.POST);
		this.context = context;
	}

	@Override
	protected Map<String, Object> getRequestParams(Map<String, Object> params) {
		JSONObject bindingInfo = new JSONObject();
		bindingInfo = appendParams(bindingInfo, params);
		return buildBody(responseClass, bindingInfo.toString());
	}

	
	@Override
	protected String getPath() {
		// For example, app key K gives /comment/unbinding/K/.
		return PATH_PREFIX + ShareReporter.getAppKey(context) + "/";
	}

}
