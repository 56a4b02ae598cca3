/*
 * Static helpers that build explicit Intents for the app's screens, put each target's arguments in
 * as extras under fixed string keys, and start them from the given context.
 * createAppSettingsIntent instead returns an Intent for the system's settings page for this app,
 * choosing the form by SDK level. Except for openWebShell, the caller's context is used as is,
 * with no task flags added.
 */
package com.app.meiyuan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.ui.CorrectWorkDetailActivity;
import com.app.meiyuan.ui.LetterTalkActivity;
import com.app.meiyuan.ui.UserHomeActivity;
import com.app.meiyuan.ui.WebShellActivity;
import com.app.meiyuan.ui.WorkDetailActivity;

/**
 * 页面跳转
 * 
 */
public class Navigator {
	
	public static void openUserHome(Context context, String other_uid, int ukind, int ukind_verify) {
		// A null uid or "-1" opens nothing.
		if (other_uid != null && !other_uid.equals("-1")) {
			Intent it = new Intent();
			it.putExtra("uid", other_uid);
			it.putExtra("ukind", ukind);
			it.putExtra("ukind_verify", ukind_verify);
			it.setClass(context, UserHomeActivity.class);
			context.startActivity(it);
		}
	}
	
	public static void openWebShell(Context context, String url) {
		Intent it = new Intent();
		it.setClass(context, WebShellActivity.class);
		// Only the application context itself gets the new-task flag; any Activity context starts
		// the screen without it.
		if (context.equals(BaseApplication.getInstance().getApplicationContext())) {
			// 从Application上下文启动时需要新任务栈
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		it.putExtra("url", url);
		context.startActivity(it);
	}
	
	public static void openWorkDetail(Context context, String tid, String his_uid) {
		Intent it = new Intent();
		it.setClass(context, WorkDetailActivity.class);
		it.putExtra("tid", tid);
		it.putExtra("uid", his_uid);
		context.startActivity(it);
	}
	
	public static void openLetterTalk(Context context, String his_uid, String sname) {
		Intent it = new Intent();
		it.setClass(context, LetterTalkActivity.class);
		it.putExtra("his_uid", his_uid);
		it.putExtra("sname", sname);
		context.startActivity(it);
	}
	
	/**
	 * The same uid goes in under both "uid" and "his_uid".
	 */
	public static void openWorkDetailFromSquare(Context context, String uid, String tid, String from_where) {
		Intent it = new Intent();
		it.setClass(context, WorkDetailActivity.class);
		it.putExtra("uid", uid);
		it.putExtra("tid", tid);
		it.putExtra("his_uid", uid);
		it.putExtra("from_square_activity", from_where);
		context.startActivity(it);
	}
	
	/**
	 * The extra keys differ from the parameter names: the response uid goes under "correctid", the
	 * seek uid under "tid" and the sound flag under "flag".
	 */
	public static void openCorrectWorkDetail(Context context, String user_response_uid,String user_seek_uid, boolean user_response_sound, String from_where) {
		Intent it = new Intent();
		it.setClass(context, CorrectWorkDetailActivity.class);
		it.putExtra("correctid", user_response_uid);
		it.putExtra("tid", user_seek_uid);
		it.putExtra("flag", user_response_sound);
		it.putExtra("from_square_activity", from_where);
		context.startActivity(it);
	}
	
    public static Intent createAppSettingsIntent(Context context) { 
        Intent localIntent = new Intent();
        localIntent.addFlags(268435456);
        // SDK 9 and up opens the per-app details settings by package URI; older releases target
        // the settings app's InstalledAppDetails screen with the package name as an extra.
        // Together the two branches cover every SDK level.
        if (Build.VERSION.SDK_INT >= 9) { 
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getAppPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction("android.intent.action.VIEW");
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getAppPackageName());
        }
        return localIntent;
    }
    
    
	/**
	 * Taken from the app-wide context, so it does not depend on the context passed to
	 * createAppSettingsIntent.
	 */
	private static String getAppPackageName() { 
		return AppContext.getInstance().getContext().getPackageName();
    }
}
