// Stand-in for the Umeng social SDK: the app key the requests carry.
package com.umeng.socialize.request.config;

public class RequestConfig {
	private static String appKey;

	public static void setAppKey(String key) {
		appKey = key;
	}
}
