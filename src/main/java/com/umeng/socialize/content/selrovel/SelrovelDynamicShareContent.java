/*
 * Holds share content for the SELROVEL_DYNAMIC platform: text or an image is passed to the base
 * media, and a separate text field is kept alongside it. The String constructor hands its text to
 * the base class and leaves this text field null until setText is called. Parcelling writes the
 * base data first and this text last, and the parcel constructor reads them back in that same
 * order.
 */
package com.umeng.socialize.content.selrovel;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.BaseMedia;
import com.umeng.socialize.media.ImageMedia;

/**
 * 来往动态的分享内容
 * 
 *
 */
public class SelrovelDynamicShareContent extends BaseMedia {

	/**
	 * Kept apart from whatever text the base media holds, and only set through setText or the
	 * parcel.
	 */
	private String text;

	public SelrovelDynamicShareContent() {
	}

	/**
	 * 使用分享的文字构造分享对象
	 * 
	 * @param shareContent
	 *            分享的内容
	 */
	public SelrovelDynamicShareContent(String shareContent) {
		super(shareContent);
	}

	/**
	 * 使用图片构造分享对象
	 * 
	 * @param umImage
	 *            要分享的图片
	 */
	public SelrovelDynamicShareContent(ImageMedia umImage) {
		super(umImage);
	}

	
	protected SelrovelDynamicShareContent(Parcel in) {
		super(in);
		// Must come after super(in) so the read order matches writeToParcel: base fields first,
		// then text.
		this.text = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.text);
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

	@Override
	public SharePlatform getShareType(){
		return SharePlatform.SELROVEL_DYNAMIC;
	}
	
	/**
	 * Lets Android rebuild instances from a Parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<SelrovelDynamicShareContent> CREATOR = new Parcelable.Creator<SelrovelDynamicShareContent>() {
		@Override
		public SelrovelDynamicShareContent createFromParcel(
				Parcel source) {
			return new SelrovelDynamicShareContent(source);
		}

		@Override
		public SelrovelDynamicShareContent[] newArray(int size) {
			return new SelrovelDynamicShareContent[size];
		}
	};
}
