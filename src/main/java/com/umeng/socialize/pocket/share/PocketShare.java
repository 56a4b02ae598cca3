/*
 * Sends an http or https link to the Pocket app through an ACTION_SEND intent. The click listener
 * from a() stores the clicked context in E and the entity in C. The three-argument a() then checks
 * b() for the package and calls c(). c() fills F via prepareText and requires it to be a web URL.
 * It then finds Pocket's activity among the ACTION_SEND handlers, starts it, and calls a(true),
 * which hands C.c and F to m.a.
 */
package com.umeng.socialize.pocket.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.b;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.bean.o;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.l;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.utils.m;

import java.util.List;

public class PocketShare extends i {
	private static final String TAG = PocketShare.class.getSimpleName();
	/**
	 * The same string serves the install check in b() and the substring match against resolved
	 * activities in c().
	 */
	private static final String POCKET_PACKAGE = "com.ideashower.readitlater.pro";

	public PocketShare(Context context) {
		E = context;
	}

	@Override
	protected b a() {
		String showWord = com.umeng.socialize.common.b.a(E, "pocket_showword");
		int icon = com.umeng.socialize.common.b.a(E, com.umeng.socialize.common.b.a_2.DRAWABLE, "umeng_socialize_pocket");
		H = new b("pocket", showWord, icon);
		H.d =  com.umeng.socialize.common.b.a(E, com.umeng.socialize.common.b.a_2.DRAWABLE, "umeng_socialize_pocket_gray");
		H.k = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void a(Context context, o entity, SocializeListeners.SnsPostListener listener) {
				// C is written through the class name, so it is a static field of i. A TumblrShare
				// click writes that same field.
				PocketShare.this.E = context;
				PocketShare.C = entity;
				PocketShare.this.a(PocketShare.this.H, entity, listener);
			}
		};
		return H;
	}

	@Override
	public void a(Activity act, SocializeListeners.UMAuthListener listener){

	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void a(b customPlatform, o entity, SocializeListeners.SnsPostListener listener) {
		// D.b(listener) runs before the install check, so the listener is passed on even when the
		// app is missing.
		n.e(com.umeng.socialize.bean.i.POCKET);
		D.b(listener);
		if (this.b()) {
			c();
		} else {
			String noClientStr = com.umeng.socialize.common.b.a(E, "pocket_no_client");
			Toast.makeText(E, noClientStr, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean b() {
		return com.umeng.socialize.utils.b.a(POCKET_PACKAGE, E);
	}

	@Override
	public boolean c() {
		boolean postSuccess = false;
		this.prepareText();
		boolean supportHttpUrl = isHttpUrl();
		if (supportHttpUrl) {
			boolean hasPackage = false;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("*/*");
			PackageManager pm = E.getPackageManager();

			List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
			if (!activityList.isEmpty()) {
				for (final ResolveInfo app : activityList) {
					if ((app.activityInfo.packageName.toLowerCase().contains(POCKET_PACKAGE))
							|| (app.activityInfo.name.toLowerCase().contains(POCKET_PACKAGE))) {
						intent.putExtra(Intent.EXTRA_TEXT, F);
						intent.setPackage(app.activityInfo.packageName);
						hasPackage = true;
						break;
					}
				}
				// If no handler matches, nothing is started and false is returned with no message.
				if (hasPackage) {
					// FLAG_ACTIVITY_NEW_TASK lets E be a non-Activity context. a(true) runs right
					// after the start, not after Pocket confirms anything.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					E.startActivity(intent);
					this.a(true);
					postSuccess = true;
				}
			} else {
				com.umeng.socialize.utils.i.e(TAG, "don't scan package name...");
			}

		} else {
			String msg = com.umeng.socialize.common.b.a(E, "pocket_content");
			Toast.makeText(E, msg, Toast.LENGTH_SHORT).show();
		}

		return postSuccess;

	}

	private boolean isHttpUrl() {
		return !TextUtils.isEmpty(F) && (F.startsWith("http:") || F.startsWith("https:"));
	}

	private void prepareText() {
		UMediaObject mediaObject = C.a();
		// When the entity's media is an l, its k() replaces the entity's own text from d().
		if (mediaObject instanceof l) {
			l webMedia = (l) mediaObject;
			F = webMedia.k();
		} else {
			F = C.d();
		}

	}

	@Override
	protected void a(boolean result) {
		// result is not read. In this class, a() is reached only after a successful start in c().
		m.a(E, C.c, F, null, com.umeng.socialize.bean.i.POCKET.toString());
	}

	@Override
	public int g() {
		return 10096;
	}
}
