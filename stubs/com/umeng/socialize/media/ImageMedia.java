// Stand-in for the Umeng social SDK: UMImage under its readable name.
package com.umeng.socialize.media;

import android.content.Context;

public class ImageMedia extends v {

	public ImageMedia(Context context, String url) {
		super(context, url);
	}

	public String getTitle() {
		return null;
	}

	public String getTargetUrl() {
		return null;
	}

	public boolean isFileCached() {
		return n();
	}

	public boolean isCached() {
		return n();
	}

	public boolean isCompressed() {
		return n();
	}

	public void saveToCache() {
		o();
	}

	public void cache() {
		o();
	}

	public void compress() {
		o();
	}

	public String getCachePath() {
		return k();
	}

	public String getLocalPath() {
		return k();
	}

	public byte[] toBytes() {
		return f_();
	}

	public byte[] toByteArray() {
		return f_();
	}

	public byte[] getBinaryData() {
		return f_();
	}
}
