// Stand-in for the Umeng social SDK: SnsAccount, a user's account on one platform.
package com.umeng.socialize.bean;

public class PlatformAccount {
	private String userId;
	private String platformName;

	public String getUserId() {
		return userId;
	}

	public String getPlatformName() {
		return platformName;
	}
}
