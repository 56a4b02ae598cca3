// Stand-in for the Umeng social SDK: SHARE_MEDIA under its readable name, the platforms of the add-on handlers and contents.
package com.umeng.socialize.bean;

public enum SharePlatform {
	SELROVEL, SELROVEL_DYNAMIC, KAKAO, LINE, LINKEDIN, TUMBLR, WHATSAPP, FACEBOOK, EVERNOTE, YNOTE, GENERIC;

	public static SharePlatform fromName(String name) {
		for (SharePlatform platform : values()) {
			if (platform.name().equalsIgnoreCase(name)) {
				return platform;
			}
		}
		return null;
	}
}
