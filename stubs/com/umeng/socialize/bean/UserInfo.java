// Stand-in for the Umeng social SDK: a user of a platform.
package com.umeng.socialize.bean;

public class UserInfo {
	public SharePlatform platform;
	public String userId;
}
