// Stand-in for the Umeng social SDK: ResContainer under its readable name, which looks up the SDK's resources by name in the app (a missing string gives its name).
package com.umeng.socialize.common;

import android.content.Context;

import java.util.Locale;

public class ResourceHelper {

	public enum ResourceType {
		DRAWABLE, STRING
	}

	public static int getResourceId(Context context, ResourceType type, String name) {
		return context.getResources().getIdentifier(name, type.name().toLowerCase(Locale.US), context.getPackageName());
	}

	public static String getString(Context context, String name) {
		int id = getResourceId(context, ResourceType.STRING, name);
		return id == 0 ? name : context.getString(id);
	}

	public static String getStringResource(Context context, String name) {
		return getString(context, name);
	}
}
