/*
 * Hosts a web page in a WebView loaded from the "url" extra, with a JavaScript bridge named JsUrl
 * that lets the page open the splash screen or the photo picker. initWebView configures the view
 * and its clients before loadUrlFromIntent starts the load. The page stays hidden behind a
 * progress bar until onPageFinished shows it, while a load error hides both. getPhotos hands
 * photoPaths to the PhotoPicker, and after a successful activity result the first path in it is
 * uploaded with the session's uid and token. Back navigation walks the WebView history first and,
 * after a push launch with no main activity, opens the splash screen before finishing.
 */
package com.app.meiyuan.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.UploadPhotoObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.push.PushManager;
import com.app.meiyuan.util.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WebShellActivity extends BaseActivity implements View.OnClickListener, PhotoPicker.PhotoHost {

    private ImageView backButton;
    private TextView titleView;
    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private WebPageClient webClient;
    private WebChromeHandler chromeClient;
    private String fromPush;
    /**
     * Shared with the picker through getPhotos; uploadFirstPhoto reads its first entry and then
     * empties it.
     */
    ArrayList<String> photoPaths = new ArrayList<String>();
    /**
     * Created as a field initializer, with this activity as its PhotoHost, so it exists before
     * onCreate runs.
     */
    PhotoPicker imagePicker = new PhotoPicker(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webshell);
        backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        backButton.setOnClickListener(this);
        initWebView();
        // Must follow initWebView, which assigns the webView field that the load uses.
        loadUrlFromIntent(getIntent().getExtras());

    }

    /**
     * With no extras or an empty url nothing loads, and the WebView stays hidden behind the
     * progress bar.
     */
    private void loadUrlFromIntent(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString("url");
            fromPush = bundle.getString("isFromPush");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webshell_webview);
        progressBar = (ProgressBar) findViewById(R.id.webshell_progress);
        // Kept hidden until onPageFinished calls showWebView.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        webClient = new WebPageClient();
        chromeClient = new WebChromeHandler();

        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Requests focus on touch down and up so the WebView holds focus for typed input;
        // returning false lets the WebView still handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }
                return false;
            }
        });

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(webClient);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setWebChromeClient(chromeClient);
        // Page scripts reach the bridge's annotated methods as window.JsUrl.
        webView.addJavascriptInterface(new JsBridge(), "JsUrl");
    }

    /**
     * WebView calls these methods on a background thread, so each one posts its work to the UI
     * thread with runOnUiThread.
     */
    final class JsBridge {

        @JavascriptInterface
        public void openSplash(String flag) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent oIntent = new Intent(WebShellActivity.this, SplashActivity.class);
                    startActivity(oIntent);
                    // Marks home tab 1 as pending before this screen finishes.
                    HomeActivity.setPendingTab(1);
                    WebShellActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void openPhotoPicker() {
            runOnUiThread(new Runnable() {
                public void run() {
                    imagePicker.showPhotoOptions(0);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces what getIntent returns; the url is read from the extras once, in onCreate.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_titlebar_back:
            goBackOrFinish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Steps back through the page history while there is any. Only with no history does it finish,
     * first starting the splash screen when launched from a push with no main activity.
     */
    private void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if ("push".equals(fromPush)) {
                    if (AppContext.getInstance().getMainActivity() == null) {
                        startActivityForClass(SplashActivity.class);
                    }
                }
                finish();
            }
        }
    }

    class WebChromeHandler extends WebChromeClient {

        public WebChromeHandler() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Shows each page title as it arrives; onPageFinished sets it again once the page
            // completes.
            titleView.setText(title);
            super.onReceivedTitle(view, title);
        }

    }

    final class WebPageClient extends WebViewClient {

        public WebPageClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (url != null) {
                if (url.startsWith("tel") || url.startsWith("mailto")) {
                    result = true;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else if (url.startsWith("meiyuan://")) {
                    result = true;
                    PushManager pushManager = PushManager.getInstance();
                    pushManager.executePushJump(WebShellActivity.this, url);
                }
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reveals the page and hides the progress bar; the title is replaced only when the
            // page has a non-empty one.
            showWebView();
            if (!TextUtils.isEmpty(webView.getTitle()) && titleView != null) {
                titleView.setText(webView.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides both the WebView and the progress bar, so a failed load leaves an empty area.
            showError();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    private void showError() {
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Splits the query into a key-to-value map with no percent-decoding: "p?x=1&y" gives {x=1,
     * y=""}. For "k=a=b" only "a" is kept, a repeated key keeps its last value, and a URL without
     * a query gives an empty map.
     */
    public static Map<String, String> parseQueryParams(String url) {

        Map<String, String> mapRequest = new HashMap<String, String>();

        String strUrlParam = extractQuery(url);
        if (strUrlParam != null) {

            String[] arrSplit = strUrlParam.split("[&]");
            for (String strSplit : arrSplit) {

                String[] arrSplitEqual = strSplit.split("[=]");
                if (arrSplitEqual.length > 1) {
                    String key = arrSplitEqual[0];
                    mapRequest.put(key, arrSplitEqual[1]);
                }
                else if (!"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Returns the text between the first and second '?', or null when there is none: "p?a=1#f"
     * gives "a=1#f".
     */
    private static String extractQuery(String rawURL) {
        String strAllParam = null;
        String strURL = rawURL.trim();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1) {
            if (arrSplit[1] != null) {
                strAllParam = arrSplit[1];
            }
        }
        return strAllParam;
    }

    /**
     * Uploads only the first path; with an empty list it shows a toast and returns without a
     * request.
     */
    private void uploadFirstPhoto() {
        if (photoPaths.size() == 0) {
            Toast.makeText(this, "请先选择照片", Toast.LENGTH_SHORT).show();
            return;
        }
        File photoFile = new File(photoPaths.get(0));
        // Each pick adds its photo to the list; it is taken off once sent, so the next pick is sent.
        photoPaths.clear();
        uploadPhoto(photoFile);
    }

    /**
     * Sends the file as a POST with the current uid and session token as query parameters;
     * uploadHandler reports only failures.
     */
    private void uploadPhoto(File photo) {
        RequestParams oParams = new RequestParams();
        oParams.scheme = "https";
        oParams.authority = "api.studio.example";
        oParams.path = "/upload/user";
        oParams.putQueryParam("uid", SessionManager.getInstance().getUid());
        oParams.putQueryParam("token", SessionManager.getInstance().getSession());
        oParams.putFile("file", photo);

        HttpRequests.post(oParams, uploadHandler);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees every result first. Any RESULT_OK, whatever its request code, then leads
        // to uploadFirstPhoto, which toasts and stops if the list is empty.
        imagePicker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            uploadFirstPhoto();
        }
    }

    @Override
    public List<String> getPhotos() {

        return photoPaths;
    }

    @Override
    public boolean refreshPhotos() {

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // 判断页面跳转来源 推送 and 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && "push".equals(fromPush) && !webView.canGoBack()) {
            if (AppContext.getInstance().getMainActivity() == null) {
                startActivityForClass(SplashActivity.class);
                finish();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    /**
     * A response that fails to parse or has a non-zero errno shows a failure toast. An empty
     * response shows nothing, and a success shows nothing either.
     */
    private AsyncHttpResponseHandler uploadHandler = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                UploadPhotoObject result = null;
                try {
                    result = JSONObject.parseObject(responseString, UploadPhotoObject.class);
                }
                catch (JSONException e) {
                }

                if (result == null || result.errno != 0) {
                    Toast.makeText(getApplicationContext(), "发布失败。", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "发布失败。", Toast.LENGTH_SHORT).show();
        }
    };

}
