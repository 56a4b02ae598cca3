// Stand-in for the Umeng social SDK: UserInfoResponse, a server answer with nothing of its own to read.
package com.umeng.socialize.request;

import com.umeng.socialize.request.base.BaseResponse;

import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {

	public UserInfoResponse(JSONObject json) {
		super(json);
	}
}
