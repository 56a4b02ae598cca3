// Stand-in for the Umeng social SDK: a request to the Umeng social server (answered locally by RequestExecutor).
package com.umeng.socialize.request.base;

import android.content.Context;

import com.umeng.socialize.bean.ShareContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {

	public enum HttpMethod {
		GET, POST
	}

	protected Context context;
	protected ShareContent entity;
	protected Class<? extends BaseResponse> responseClass;

	/**
	 * url, apiId and method are not kept, unlike the SDK's request, which is built and sent with
	 * them.
	 */
	public BaseRequest(Context context, String url, Class<? extends BaseResponse> responseClass, ShareContent entity, int apiId, HttpMethod method) {
		this.context = context;
		this.entity = entity;
		this.responseClass = responseClass;
	}

	protected abstract Map<String, Object> getRequestParams(Map<String, Object> params);

	protected abstract String getPath();

	protected JSONObject appendParams(JSONObject json, Map<String, Object> params) {
		try {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				json.put(param.getKey(), param.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	protected Map<String, Object> buildBody(Class<?> responseClass, String body) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("body", body);
		return params;
	}
}
