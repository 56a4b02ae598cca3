// Stand-in for Umeng's BaseShareContent: the text, title, target URL and image of a share.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SharePlatform;

public abstract class BaseShareContent implements UMediaObject {
	private String content;
	private String title;
	private String targetUrl;
	private v image;

	public void e(String content) {
		this.content = content;
	}

	public void b(String title) {
		this.title = title;
	}

	public void c(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void a(v image) {
		this.image = image;
	}

	public String getShareContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public v getShareImage() {
		return image;
	}

	public SharePlatform getTargetPlatform() {
		return SharePlatform.GENERIC;
	}
}
