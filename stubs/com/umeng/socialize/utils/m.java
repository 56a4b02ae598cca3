// Stand-in for the Umeng social SDK: the share report, which records nothing.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.media.UMediaObject;

public class m {

	public static void a(Context context, String descriptor, String text, UMediaObject media, String platform) {
	}
}
