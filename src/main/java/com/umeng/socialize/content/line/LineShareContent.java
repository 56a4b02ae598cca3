/*
 * Marks web media as Line share content, so its share type reports the Line platform.
 */
package com.umeng.socialize.content.line;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.WebMedia;

/**
 * 用于对Line进行的分享类
 *
 */
public class LineShareContent extends WebMedia {
	@Override
	public SharePlatform getShareType() {
		return SharePlatform.LINE;
	}
	
}
