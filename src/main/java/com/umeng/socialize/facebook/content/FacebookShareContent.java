/*
 * Web media for Facebook that adds a title, caption, description and click-through URL, all
 * defaulting to empty strings. Building it from an image copies that image's title and target URL,
 * while caption and description stay empty. The four strings travel through a Parcel after the
 * base data, in the fixed order title, caption, description, targetUrl. The parcel constructor and
 * writeToParcel must keep that order in step.
 */
package com.umeng.socialize.facebook.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.media.WebMedia;

public class FacebookShareContent extends WebMedia {

	/**
	 * 分享的Title
	 */
	private String title = "";

	/**
	 * 单击所分享内容后跳转的URL
	 */
	private String targetUrl = "";

	/**
	 * 显示在title下面的字符串
	 */
	private String caption = "";

	/**
	 * 说明文字
	 */
	private String description = "";

	protected FacebookShareContent(Parcel in) {
		super(in);
		// With a null parcel the four fields keep their empty-string defaults.
		if (in != null) {
			// Order is title, caption, description, targetUrl; targetUrl is last even though it is
			// declared second, and reading in any other order would shift the values into the
			// wrong fields.
			title = in.readString();
			caption = in.readString();
			description = in.readString();
			targetUrl = in.readString();
		}
	}

	public FacebookShareContent(String text) {
		super(text);
	}

	public FacebookShareContent(ImageMedia image) {
		super(image);
		// mediaObject here is what the base constructor stored from the image. Only when it is an
		// ImageMedia are its title and targetUrl copied over, and these may replace the ""
		// defaults with null if the image has none.
		if (mediaObject instanceof ImageMedia) {
			ImageMedia shareImage = (ImageMedia) mediaObject;
			this.title = shareImage.getTitle();
			this.targetUrl = shareImage.getTargetUrl();
		}
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.title);
		dest.writeString(this.caption);
		dest.writeString(this.description);
		dest.writeString(this.targetUrl);
	}

	/**
	 * 获取分享标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置分享标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取点击跳转地址
	 * 
	 * @return 用户设置的跳转地址
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * 设置需要用户跳转的地址
	 * 
	 * @param targetUrl
	 *            跳转地址
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * 获取标题下面的副标题
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * 设置副标题
	 * 
	 * @param caption
	 *            副标题
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * 获取说明文字
	 * 
	 * @return 说明文字
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置说明文字
	 * 
	 * @param description
	 *            说明文字
	 */
	public void setDescription(String description) {
		this.description = description;
	}


	@Override
	public String toString() {
		// The labels use the m-prefixed names and "FaceBook" spelling, not the field names.
		return "FaceBookShareContent [mTitle=" + title + ", mTargetUrl=" + targetUrl + ", mCaption=" + caption + ", mDescription=" + description + "]";
	}

	@Override
	public SharePlatform getShareType() {
		return SharePlatform.FACEBOOK;
	}

	public static final Parcelable.Creator<FacebookShareContent> CREATOR = new Parcelable.Creator<FacebookShareContent>() {
		@Override
		public FacebookShareContent createFromParcel(Parcel in) {
			return new FacebookShareContent(in);
		}

		@Override
		public FacebookShareContent[] newArray(int size) {
			return new FacebookShareContent[size];
		}
	};

}
