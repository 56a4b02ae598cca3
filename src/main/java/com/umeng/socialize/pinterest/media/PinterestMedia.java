/*
 * Holds either text (stored in c) or a v (stored in d_3) for a Pinterest share, and its c()
 * reports i.PINTEREST. Instances are rebuilt from a Parcel through CREATOR, which calls the
 * protected constructor, and that constructor passes the whole Parcel to b's constructor.
 */
package com.umeng.socialize.pinterest.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.i;
import com.umeng.socialize.media.b;
import com.umeng.socialize.media.v;

public class PinterestMedia extends b {

  /**
   * Android finds this public static CREATOR when unparcelling. Both interface methods hand off to
   * the typed helpers below.
   */
  public static final Parcelable.Creator<PinterestMedia> CREATOR =
      new Parcelable.Creator() {

        @Override
        public Object[] newArray(int size) {
          return newPinterestMediaArray(size);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
          return readFromParcel(parcel);
        }

        public PinterestMedia readFromParcel(Parcel in) {
          return new PinterestMedia(in);
        }

        public PinterestMedia[] newPinterestMediaArray(int size) {
          return new PinterestMedia[size];
        }
      };

  public PinterestMedia(String text) {
    c = text;
  }

  public PinterestMedia(v image) {
    d_3 = image;
  }


  protected PinterestMedia(Parcel in) {
    super(in);
  }

  @Override
  public i c() {
    return i.PINTEREST;
  }
}
