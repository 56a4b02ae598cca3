// Stand-in for the Umeng social SDK: BarResponse, a server answer with nothing of its own to read.
package com.umeng.socialize.request;

import com.umeng.socialize.request.base.BaseResponse;

import org.json.JSONObject;

public class BarResponse extends BaseResponse {

	public BarResponse(JSONObject json) {
		super(json);
	}
}
