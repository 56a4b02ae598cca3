/*
 * Shows the gold and level rules as a web page. It sets up a title bar whose back arrow closes the
 * screen, configures a WebView and loads one page with the current session token and user id
 * appended as query parameters.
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
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;

public class GoldRuleActivity extends BaseActivity {

    private WebView webView;
    private WebSettings webSettings;
    private String token;
    private String seId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTracker().set("&cd","金币等级规则");
        setContentView(R.layout.activity_comman_setting);

        TextView title = (TextView) findViewById(R.id.tv_titlebar_title);
        title.setText("金币等级规则");
        findViewById(R.id.iv_titlebar_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        webView = (WebView) findViewById(R.id.wv_setting_comman);
        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode lets the page use its own viewport width and
        // then scales it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webSettings = webView.getSettings();
        // JavaScript is switched on through the same WebView settings adjusted above.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // With a plain WebViewClient set, link navigation stays inside this WebView instead of
        // being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        // The token and uid are read once, when the screen is created, so the page gets the
        // session held at that moment.
        token = SessionManager.getInstance().getSession();
        seId = SessionManager.getInstance().getUid();
        webView.loadUrl("https://m.studio.example/mapp/index.html?token=" + token + "&se_id=" + seId);

    }
}
