/*
 * Shows either the disclaimer page or the about page in a WebView, chosen by the integer extra
 * set_comman_type. A value of 1 selects the disclaimer and any other value the about page. The
 * same choice sets the tracker screen name and the title bar text, and the back arrow just
 * finishes the activity.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;

/**
 * 
 * @desc 关于我们+免责声明
 * 
 */
public class AboutUsActivity extends BaseActivity {

	private WebView webView;
	private WebSettings webSettings;
	int settingType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() is null for an intent with no extras, so launchers must always supply
		// set_comman_type.
		settingType = getIntent().getExtras().getInt("set_comman_type");
		getTracker().a("&cd",settingType == 1?"免责声明":"关于我们");
		setContentView(R.layout.activity_comman_setting);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText(settingType == 1?"免责声明":"关于我们");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.wv_setting_comman);
		WebSettings settings = webView.getSettings();
		// Wide viewport together with overview mode scales the page to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(settingType == 1?"http://m.paintbox.example/mapp/help/disclaimer.html":"http://m.paintbox.example/mapp/help/about.html");

	}

}
