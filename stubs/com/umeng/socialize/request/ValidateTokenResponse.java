// Stand-in for the Umeng social SDK: ValidateTokenResponse, a server answer with nothing of its own to read.
package com.umeng.socialize.request;

import com.umeng.socialize.request.base.BaseResponse;

import org.json.JSONObject;

public class ValidateTokenResponse extends BaseResponse {

	public ValidateTokenResponse(JSONObject json) {
		super(json);
	}
}
