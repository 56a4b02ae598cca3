// Stand-in for the Umeng social SDK: ResContainer, which looks up the SDK's resources by name in the app.
package com.umeng.socialize.common;

import android.content.Context;

public class b {

	public enum a_2 {
		DRAWABLE
	}

	public static int a(Context context, a_2 type, String name) {
		return ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.valueOf(type.name()), name);
	}

	public static String a(Context context, String name) {
		return ResourceHelper.getString(context, name);
	}
}
