/*
 * Holds share content for the SELROVEL platform. It has the same shape as the dynamic variant:
 * base media built from text or an image, plus its own text field that only setText or the parcel
 * fills. The field is written to a Parcel after the base data and read back in that order, and
 * CREATOR rebuilds instances through the protected parcel constructor.
 */
package com.umeng.socialize.content.selrovel;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.BaseMedia;
import com.umeng.socialize.media.ImageMedia;

/**
 * 来往的分享对象。
 * 
 *
 */
public class SelrovelShareContent extends BaseMedia {

	private String text;

	public SelrovelShareContent() {
	}

	/**
	 * 使用分享的文字构造分享对象
	 * 
	 * @param shareContent
	 *            分享的内容
	 */
	public SelrovelShareContent(String shareContent) {
		super(shareContent);
	}

	/**
	 * 使用图片构造分享对象
	 * 
	 * @param umImage
	 *            要分享的图片
	 */
	public SelrovelShareContent(ImageMedia umImage) {
		super(umImage);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.text);
	}
	
	protected SelrovelShareContent(Parcel in) {
		super(in);
		// Reads text only after super(in) has consumed the base fields, which matches the order in
		// writeToParcel.
		this.text = in.readString();
	}

	/**
	 * 获取分享的文字
	 * 
	 * @return 分享的内容
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置分享文字
	 * 
	 * @param messageFrom
	 *            需要分享的内容.
	 */
	public void setText(String messageFrom) {
		this.text = messageFrom;
	}

	public static final Parcelable.Creator<SelrovelShareContent> CREATOR = new Parcelable.Creator<SelrovelShareContent>() {
		@Override
		public SelrovelShareContent createFromParcel(
				Parcel source) {
			return new SelrovelShareContent(source);
		}

		@Override
		public SelrovelShareContent[] newArray(int size) {
			return new SelrovelShareContent[size];
		}
	};

	@Override
	public SharePlatform getShareType(){
		return SharePlatform.SELROVEL;
	}

}
