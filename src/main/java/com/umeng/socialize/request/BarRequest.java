/*
 * Builds the GET request for bar data, whose reply is parsed as BarResponse. The constructor also
 * sets the RequestConfig app key. getRequestParams adds fields to the base parameter map, and
 * getPath puts the app key in the URL.
 */
package com.umeng.socialize.request;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.config.RequestConfig;
import com.umeng.socialize.request.config.RequestKeys;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

public class BarRequest extends BaseRequest {

	private static final String PATH_PREFIX = "/bar/get/";
	private static final int API_ID = 1;
	private int barType = 0;

	/**
	 * Sets the RequestConfig app key from ShareReporter as a side effect of construction.
	 */
	public BarRequest(Context context, ShareContent entity, int barType) {
		super(context, "", BarResponse.class, entity, API_ID, HttpMethod.GET);
		this.context = context;
		this.entity = entity;
		this.barType = barType;
		RequestConfig.setAppKey(ShareReporter.getAppKey(this.context));
	}

	@Override
	protected Map<String, Object> getRequestParams(Map<String, Object> params) {
		params.put("dc", entity.destChannels);
		params.put(RequestKeys.BAR_TYPE, barType);
		// Session and platform ids are added only when non-empty, so null or empty values are left
		// out of the query instead of being sent blank.
		if(!TextUtils.isEmpty(entity.getSessionId())){
			params.put(RequestKeys.SESSION_ID, entity.getSessionId());
		}
		if(!TextUtils.isEmpty(entity.platformId)){
			params.put(RequestKeys.PLATFORM_ID, entity.platformId);
		}
		return params;
	}

	@Override
	protected String getPath() {
		// For example, app key K gives /bar/get/K/.
		return PATH_PREFIX + ShareReporter.getAppKey(context) + "/";
	}

}
