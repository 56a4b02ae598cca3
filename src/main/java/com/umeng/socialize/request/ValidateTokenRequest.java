/*
 * Builds the GET that asks the server to validate tokens for several platforms, parsed as
 * ValidateTokenResponse. getRequestParams sends the platforms as one comma-separated string
 * together with the user id from SocializeConstants. The path carries the app key.
 */
package com.umeng.socialize.request;

import android.content.Context;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.request.base.BaseRequest;
import com.umeng.socialize.utils.ShareReporter;

import java.util.Map;

/**
 *
 * 校验token是否有效
 *
 */
public class ValidateTokenRequest extends BaseRequest {

	private static final String PATH_PREFIX = "/share/validate_token/";
	private static final int API_ID = 24;
    private SharePlatform[] platforms;
	public ValidateTokenRequest(Context context, ShareContent entity,SharePlatform[] platforms) {
		super(context, "", ValidateTokenResponse.class, entity, API_ID, HttpMethod.GET);
        this.platforms = platforms;
	}

	@Override
	protected Map<String, Object> getRequestParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if(platforms != null && platforms.length > 0){
            for(SharePlatform platform : platforms){
                // GENERIC entries are skipped, so GENERIC never appears in the list.
                if(platform != SharePlatform.GENERIC){
                    sb.append(platform.toString()).append(",");
                }
            }
            // 去掉末尾的逗号
            if(sb.length() > 0){
                // For example, platforms A, GENERIC, B build "A,B,", and trimming gives "A,B". If
                // every entry is GENERIC, the builder stays empty and nothing is trimmed.
                sb.deleteCharAt(sb.length()-1);
            }
        }
        // A null or empty array still sends "platforms", as an empty string.
        params.put("platforms", sb.toString());
        // Read from SocializeConstants.USER_ID at the moment the parameters are built.
        params.put("uid", SocializeConstants.USER_ID);
		return params;
	}

	@Override
	protected String getPath() {
		return PATH_PREFIX + ShareReporter.getAppKey(context) + "/";
	}

}
