/*
 * Builds the POST that updates the like status of a share entity. The status is sent as the
 * integer "st" in a JSON object merged with the base parameters by appendParams and passed through
 * buildBody. The path carries the app key and the entity key.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.LikeStatus;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.request.base.BaseResponse;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

import org.json.JSONObject;

public class LikeUpdateRequest extends BaseRequest {

	private static final String PATH_PREFIX = "/like/update/";
	private static final int API_ID = 6;
	private LikeStatus status;

	public LikeUpdateRequest(Context context, ShareContent entity, LikeStatus status) {
		super(context, "", BaseResponse.class, entity, API_ID, HttpMethod.POST);
		this.context = context;
		this.status = status;
		this.entity = entity ;
	}

	
	@Override
	protected Map<String, Object> getRequestParams(Map<String, Object> params) {
		JSONObject statsInfo = new JSONObject();
		try {
			// The status's string form must parse as an integer. If it does not, the exception is
			// printed and the body is built without "st".
			statsInfo.put("st", Integer.parseInt(status.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		statsInfo = appendParams(statsInfo, params);
		return buildBody(responseClass, statsInfo.toString());
	}


	@Override
	protected String getPath() {
		// For example, app key K and entity key E give /like/update/K/E/.
		return PATH_PREFIX + ShareReporter.getAppKey(context) + "/" + entity.entityKey + "/";
	}


}
