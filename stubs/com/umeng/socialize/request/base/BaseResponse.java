// Stand-in for the Umeng social SDK: a server answer: its status code and data.
package com.umeng.socialize.request.base;

import org.json.JSONObject;

public class BaseResponse {
	protected static final String TAG = "BaseResponse";
	public int statusCode;
	protected JSONObject data;

	public BaseResponse(JSONObject json) {
		statusCode = json.optInt("st");
		data = json.optJSONObject("data");
		parseJsonObject();
	}

	public void parseJsonObject() {
	}
}
