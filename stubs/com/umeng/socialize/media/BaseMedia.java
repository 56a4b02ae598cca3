// Stand-in for the Umeng social SDK: BaseMediaObject, share media with a text or an image that travels in a Parcel.
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SharePlatform;

public abstract class BaseMedia implements UMediaObject, Parcelable {
	protected String mText;
	protected ImageMedia mImage;

	public BaseMedia() {
	}

	public BaseMedia(String text) {
		mText = text;
	}

	public BaseMedia(ImageMedia image) {
		mImage = image;
	}

	protected BaseMedia(Parcel in) {
		if (in != null) {
			mText = in.readString();
		}
	}

	public SharePlatform getShareType() {
		return SharePlatform.GENERIC;
	}

	public SharePlatform getSharePlatform() {
		return SharePlatform.GENERIC;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mText);
	}
}
