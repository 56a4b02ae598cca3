// Stand-in for Umeng's UMImage: an image to share, given by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class v implements UMediaObject {
	private final String url;

	public v(Context context, String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
