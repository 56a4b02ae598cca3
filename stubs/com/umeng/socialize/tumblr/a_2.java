// Stand-in for the Umeng social SDK: TumblrShareContent under its obfuscated name.
package com.umeng.socialize.tumblr;

import com.umeng.socialize.media.UMediaObject;

public class a_2 extends TumblrShareContent {

	public String k() {
		return getShareContent();
	}

	public UMediaObject l() {
		return getShareImage();
	}

	public String d() {
		return getTitle();
	}
}
