// Stand-in for the Umeng social SDK: YNoteShareContent, the text, title and image of a Youdao Note share.
package com.umeng.socialize.ynote.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

public class YNoteShareContent extends BaseShareContent {

	public String getText() {
		return getShareContent();
	}

	public UMediaObject getMedia() {
		return getShareImage();
	}
}
