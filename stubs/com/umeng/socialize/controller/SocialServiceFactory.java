// Stand-in for the Umeng social SDK: UMServiceFactory under its readable name.
package com.umeng.socialize.controller;

public class SocialServiceFactory {

	public static UMSocialService getService(String descriptor) {
		return b_2.a(descriptor);
	}
}
