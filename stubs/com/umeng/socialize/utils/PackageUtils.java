// Stand-in for the Umeng social SDK: the check that an app is installed, under its readable names.
package com.umeng.socialize.utils;

import android.content.Context;

public class PackageUtils {

	public static boolean isAppInstalled(String packageName, Context context) {
		return b.a(packageName, context);
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		return b.a(packageName, context);
	}
}
