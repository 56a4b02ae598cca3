/*
 * Shows the page from the "url" extra in a WebView with a blank title, file access turned off and
 * JavaScript turned on. Its client keeps every followed link inside the same WebView, and the back
 * button or key steps back through history before finishing.
 */
package com.app.meiyuan.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private WebShellActivity.WebPageClient webClient;
    private WebShellActivity.WebChromeHandler chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("");
        // Read before initWebView, which loads it right after setting up the client.
        url = getIntent().getStringExtra("url");

        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webshell_webview);
        WebViewClientImpl clientImpl = new WebViewClientImpl();
        webView.setWebViewClient(clientImpl);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings();
        webView.loadUrl(url);
    }

    private class WebViewClientImpl extends WebViewClient {

        /**
         * Loads every navigated URL in this same view and returns true, so no link, whatever its
         * scheme, is handed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_titlebar_back:
            goBackOrFinish();
            break;
        }
    }

    /**
     * Steps back through the page history while there is any and finishes only when none is left;
     * with no WebView it does nothing.
     */
    private void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }
}
