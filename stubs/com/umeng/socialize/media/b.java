// Stand-in for the Umeng social SDK: BaseMediaObject, share media with a text or an image that travels in a Parcel.
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.i;

public abstract class b implements UMediaObject, Parcelable {
	protected String c;
	protected v d_3;

	public b() {
	}

	protected b(Parcel in) {
		c = in.readString();
	}

	public abstract i c();

	public UMediaObject d() {
		return d_3;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(c);
	}
}
