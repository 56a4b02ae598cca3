// Stand-in for Umeng's UMSsoHandler: a platform's single sign-on and share handler; with no platform app to answer, results are ignored and nothing is shared unless a subclass does it.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.ShareSession;
import com.umeng.socialize.bean.b;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.bean.o;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public abstract class i {
	protected static o C;
	protected Context E;
	protected b H;
	protected n D = ShareSession.getInstance();
	protected String F;
	protected UMediaObject G;
	protected String w;
	protected String x;

	protected b a() {
		return H;
	}

	public void a(Activity activity, SocializeListeners.UMAuthListener listener) {
	}

	public void a(int requestCode, int resultCode, Intent data) {
	}

	protected void a(b platform, o entity, SocializeListeners.SnsPostListener listener) {
	}

	public boolean b() {
		return false;
	}

	public boolean c() {
		return false;
	}

	protected void a(boolean result) {
	}

	public void e() {
	}

	public int g() {
		return 0;
	}
}
