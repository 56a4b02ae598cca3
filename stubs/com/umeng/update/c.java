// Stand-in for Umeng's automatic update check: there is never an update, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class c {

	public static void c(Context context) {
	}
}
