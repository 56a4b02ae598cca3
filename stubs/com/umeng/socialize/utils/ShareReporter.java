// Stand-in for the Umeng social SDK: share reports and status helpers under their readable names: share reports record nothing, the app key comes from the manifest's UMENG_APPKEY, an error status is shown as a toast.
package com.umeng.socialize.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.media.UMediaObject;

public class ShareReporter {

	public static void report(Context context, String descriptor, String text, UMediaObject media, String platform) {
		m.a(context, descriptor, text, media, platform);
	}

	public static void reportShare(Context context, String descriptor, String text, UMediaObject media, String platform) {
		m.a(context, descriptor, text, media, platform);
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_APPKEY") != null) {
				return String.valueOf(info.metaData.get("UMENG_APPKEY"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public static void showStatus(Context context, SharePlatform platform, int status) {
		Toast.makeText(context, String.valueOf(status), Toast.LENGTH_SHORT).show();
	}

	public static void safeShowDialog(Dialog dialog) {
		Activity owner = dialog.getOwnerActivity();
		if (owner == null || !owner.isFinishing()) {
			dialog.show();
		}
	}
}
