// Stand-in for Umeng's SocializeEntity: what a service shares, reported back when a share completes.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

public class o {
	public String c;
	private UMediaObject media;

	public UMediaObject a() {
		return media;
	}

	public void setMedia(UMediaObject media) {
		this.media = media;
	}

	public String d() {
		return media instanceof BaseShareContent ? ((BaseShareContent) media).getShareContent() : null;
	}

	public u p() {
		return null;
	}

	public k j() {
		return null;
	}
}
