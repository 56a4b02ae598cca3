// Stand-in for the Umeng social SDK: names of request parameters.
package com.umeng.socialize.request.config;

public class RequestKeys {
	public static final String BAR_TYPE = "bar_type";
	public static final String SESSION_ID = "session_id";
	public static final String PLATFORM_ID = "platform_id";
}
