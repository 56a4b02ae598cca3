// Stand-in for the Umeng SDK's toast helper.
package com.umeng.socialize.facebook.controller.a;

import android.content.Context;
import android.widget.Toast;

public class a_2 {

	public static void a(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
