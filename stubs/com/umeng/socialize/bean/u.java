// Stand-in for the Umeng social SDK: UMShakeMessage, the text and media of a shake share.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class u {
	public String a;
	private UMediaObject media;

	public UMediaObject a() {
		return media;
	}
}
