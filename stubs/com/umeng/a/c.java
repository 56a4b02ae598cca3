// Stand-in for Umeng's MobclickAgent: page analytics that record nothing.
package com.umeng.a;

import android.content.Context;

public class c {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
