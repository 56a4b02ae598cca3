/*
 * Shows the settings screen: a title bar with a back button, a version label, and rows that each
 * open another screen or run an action from onClick. The clear row empties the image loader's disk
 * cache, removes the WebView databases, and deletes everything under the app's files directory
 * while keeping that directory itself. The exit row logs the session out, sets HomeActivity's
 * pending tab to 0 and closes this screen.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.util.AppLog;
import com.app.meiyuan.util.Toaster;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class SettingActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final String WEB_CACHE_DIR = "/webcache";
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getTracker().set("&cd", "设置");
		
		setContentView(R.layout.activity_set);
		initData();
		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("设置");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.ll_set_disclaimer).setOnClickListener(this);
		findViewById(R.id.ll_set_admin).setOnClickListener(this);
		findViewById(R.id.ll_set_rule).setOnClickListener(this);
		findViewById(R.id.ll_set_about).setOnClickListener(this);
		findViewById(R.id.ll_set_clear).setOnClickListener(this);
		findViewById(R.id.ll_set_noti).setOnClickListener(this);
		findViewById(R.id.ll_set_record).setOnClickListener(this);
		findViewById(R.id.ll_set_update).setOnClickListener(this);
		findViewById(R.id.ll_set_exit).setOnClickListener(this);
		TextView ver = (TextView) findViewById(R.id.tv_set_about_version);
		// The version text gets a V prefix, so 1.2 shows as V1.2.
		ver.setText("V" + getAppVersion());
	}

	private void initData() {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// A null view is ignored, since its id could not be read.
		if (null == view) {
			return;
		}

		switch (view.getId()) {

		case R.id.ll_set_noti:
			Intent intent = new Intent();
			intent.setClass(this, NotifSetActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_set_admin:// 修改密码
			intent = new Intent(this, RePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_set_rule:// 金币规则
			intent = new Intent(this, GoldRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_set_clear:

			ImageLoader.getInstance().clearDiscCache();
			clearCache();
			Toaster.showToast("清理完毕");

			break;
		case R.id.ll_set_update:// 检测更新
			
			UmengUpdateAgent.c(this);
			break;
		case R.id.ll_set_disclaimer:
			// The disclaimer and about rows open the same AboutUsActivity and differ only in the
			// set_comman_type extra: 1 here, 2 for the about row.
			int set_comman_type = 1;
			intent = new Intent(this, AboutUsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("set_comman_type", set_comman_type);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ll_set_about:
			int set_comman_type1 = 2;
			intent = new Intent(this, AboutUsActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("set_comman_type", set_comman_type1);
			intent.putExtras(bundle1);
			startActivity(intent);
			break;
		case R.id.ll_set_record:

			intent = new Intent(this, TalkActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("his_uid", "3");
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
		case R.id.ll_set_exit:
			// Logs out first, then sets HomeActivity's pending tab to 0 before closing.
			SessionManager.getInstance().logout(this);
			HomeActivity.setPendingTab(0);
			finish();

			break;
		default:
			break;
		}

	}

	public void clearCache() {
		try {
			// Each database is deleted by name through the activity's context; an exception only
			// prints its stack trace, so the file cleanup below still runs.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
			deleteDatabase("webviewCookiesChromium.db");
			deleteDatabase("webviewCookiesChromiumPrivate.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		File file = new File(getFilesDir().getAbsolutePath());
		if (file.exists()) {
			deleteRecursive(file);
		}
	}

	/**
	 * Works depth first, removing children before their directory, because a directory can only be
	 * deleted once empty. For files/a/b.txt it deletes b.txt, then a, and skips files itself
	 * because that path equals getFilesDir().
	 */
	public void deleteRecursive(File file) {
		AppLog.logDebugWithTag(TAG,"delete file path=" + file.getAbsolutePath());
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursive(files[i]);
				}
			}
			// 不删除根目录
			if (!getFilesDir().getAbsolutePath().equals(file.getAbsolutePath())) {
				file.delete();
			}
		}
	}
}
