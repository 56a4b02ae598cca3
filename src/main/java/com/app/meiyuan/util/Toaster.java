/*
 * Shows short toasts on the application context and cancels the previous one, so only the latest
 * message stays on screen.
 */
package com.app.meiyuan.util;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.app.meiyuan.base.BaseApplication;

/**
 * 使用Toast仅在最新的Toast显示
 */
public class Toaster {

	/**
	 * The last toast shown, shared by all callers.
	 */
	static Toast toast;

	@SuppressLint("ShowToast")
	public static void showToast(String msg) {
		if(toast != null){
			toast.cancel();
		}	
		toast = Toast.makeText(BaseApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showMessage(String msg) {
		showToast(msg);

	}
}
