// Stand-in for Umeng's UMSsoHandler: a platform's single sign-on handler; with no platform app to answer, results are ignored.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class i {

	public void a(int requestCode, int resultCode, Intent data) {
	}

	public void e() {
	}

	public int g() {
		return 0;
	}
}
