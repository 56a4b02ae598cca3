// Stand-in for Umeng's SHARE_MEDIA: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum i {
	SINA, QQ, WEIXIN, WEIXIN_CIRCLE, POCKET, PINTEREST, TUMBLR;

	public int c() {
		return 10090 + ordinal();
	}
}
