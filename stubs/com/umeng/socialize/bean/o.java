// Stand-in for Umeng's SocializeEntity: what a service shares, reported back when a share completes.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class o {
	private UMediaObject media;

	public UMediaObject a() {
		return media;
	}

	public void setMedia(UMediaObject media) {
		this.media = media;
	}
}
