/*
 * A web-media share payload whose only addition is reporting Kakao as its target platform.
 */
package com.umeng.socialize.content.kakao;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.WebMedia;

/**
 * {@link KakaoShareContent}定义了分享到kakao的内容
 */
public class KakaoShareContent extends WebMedia {

	public KakaoShareContent() {
		super();
	}

	@Override
	public SharePlatform getSharePlatform() {
		return SharePlatform.KAKAO;
	}

}
