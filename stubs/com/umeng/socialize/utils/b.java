// Stand-in for the Umeng social SDK: the check that an app is installed.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class b {

	public static boolean a(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
