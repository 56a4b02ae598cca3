// Stand-in for the Umeng social SDK: the request executor; it sends nothing and answers every request locally with status 200 and empty data.
package com.umeng.socialize.request.base;

import org.json.JSONObject;

public class RequestExecutor {

	public BaseResponse execute(BaseRequest request) {
		try {
			JSONObject json = new JSONObject().put("st", 200).put("data", new JSONObject());
			return request.responseClass.getConstructor(JSONObject.class).newInstance(json);
		} catch (Exception e) {
			return null;
		}
	}
}
