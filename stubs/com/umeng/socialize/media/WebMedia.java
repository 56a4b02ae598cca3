// Stand-in for the Umeng social SDK: the web-page media that add-on contents extend; its content is its text, its media its image.
package com.umeng.socialize.media;

import android.os.Parcel;

import com.umeng.socialize.bean.SharePlatform;

public abstract class WebMedia extends BaseMedia {
	protected UMediaObject mediaObject;

	public WebMedia() {
	}

	public WebMedia(String text) {
		super(text);
	}

	public WebMedia(ImageMedia image) {
		super(image);
		mediaObject = image;
	}

	protected WebMedia(Parcel in) {
		super(in);
	}

	public SharePlatform getTargetPlatform() {
		return SharePlatform.GENERIC;
	}

	public String getContent() {
		return mText;
	}

	public String getText() {
		return mText;
	}

	public UMediaObject getMedia() {
		return mediaObject;
	}
}
