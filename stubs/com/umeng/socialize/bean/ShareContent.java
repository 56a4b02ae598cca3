// Stand-in for the Umeng social SDK: SocializeEntity under its readable name, the entity a service shares, likes and logs in for.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent extends o {
	public String mDescriptor;
	public String descriptor;
	public String shareKey;
	public String title;
	public String destChannels;
	public String platformId;
	public String entityId;
	public String entityKey;
	public boolean initialized;
	public SocializeUser loginUser;
	private LikeStatus likeStatus = LikeStatus.UNLIKE;

	public String getShareText() {
		return d();
	}

	public String getText() {
		return d();
	}

	public UMediaObject getShareMedia() {
		return a();
	}

	public UMediaObject getMedia() {
		return a();
	}

	public String getSessionId() {
		return null;
	}

	public LikeStatus getLikeStatus() {
		return likeStatus;
	}

	public void updateLikeStatus() {
		likeStatus = likeStatus == LikeStatus.LIKE ? LikeStatus.UNLIKE : LikeStatus.LIKE;
	}
}
