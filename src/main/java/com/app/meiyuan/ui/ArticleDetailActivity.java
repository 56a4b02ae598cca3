/*
 * Shows an article page in a video-capable WebView with comment, like and share actions below it.
 * Each time a page finishes loading, ArticleInfoTask fetches the same URL again off the UI thread.
 * It reads the share title from the HTML and the article id, counts, title, description, share
 * link and thumbnail from the response headers. On the UI thread it then shows the counts and
 * turns the three actions on. Liking posts to a lecture endpoint, and zanCallback bumps the shown
 * count. Back handling differs for articles opened from a push, and a fullscreen listener switches
 * the window between the video player and the normal layout.
 */
package com.app.meiyuan.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.ZanObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.WebViewForScrollView;
import com.app.meiyuan.widgets.videowebview.VideoEnabledWebView;
import com.app.meiyuan.widgets.videowebview.VideoWebChromeClient;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private VideoEnabledWebView webView;

    private TextView titleView;

    private View titleBar;

    private LinearLayout commentLayout;
    private TextView commentCountView;
    private LinearLayout loveLayout;
    private TextView loveCountView;
    private ImageView shareButton;

    private VideoWebChromeClient videoChromeClient;
    private WebViewForScrollView scrollWebView;

    private RelativeLayout rootLayout;

    private String currentUrl = null;

    private ProgressDialog waitingDialog;

    private String fromPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Names the screen for the tracker before the layout is set.
        getTracker().a("&cd", "精讲详情");
        setContentView(R.layout.activity_concise_detail);

        Intent intent = getIntent();
        // The article address comes from the "weburl" extra and is the first page loaded;
        // currentUrl starts from it.
        detailUrl = intent.getStringExtra("weburl");
        // Only the exact value "push" in this extra changes back handling; any other value or a
        // missing extra counts as a normal launch.
        fromPush = intent.getStringExtra("isFromPush");
        currentUrl = detailUrl;

        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleBar = findViewById(R.id.title);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        titleView.setText("");
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The title-bar back arrow walks the WebView history first and leaves the screen
                // only when no page is left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // An article opened from a push while no main activity exists would otherwise
                    // leave the user with nothing, so the splash screen is started before
                    // finishing.
                    if ("push".equals(fromPush)) {
                        if (AppContext.getInstance().getMainActivity() == null) {
                            startActivityForClass(SplashActivity.class);
                        }
                    }
                    finish();
                }
            }
        });

        commentLayout = (LinearLayout) findViewById(R.id.con_det_comment);
        commentLayout.setOnClickListener(this);
        commentCountView = (TextView) findViewById(R.id.con_det_comnum);

        loveLayout = (LinearLayout) findViewById(R.id.con_det_love);
        loveLayout.setOnClickListener(this);
        loveCountView = (TextView) findViewById(R.id.con_det_lovenum);

        shareButton = (ImageView) findViewById(R.id.con_det_share);
        shareButton.setOnClickListener(this);

        // Actions stay disabled until the article info has been loaded
        commentLayout.setClickable(false);
        loveLayout.setClickable(false);
        shareButton.setClickable(false);

        DetailWebViewClient client = new DetailWebViewClient();
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        // The chrome client swaps the page for the video layout when a video goes fullscreen;
        // progress updates are ignored on purpose.
        videoChromeClient = new VideoWebChromeClient(nonVideoLayout, videoLayout,
                loadingView, webView) {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {

            }
        };
        videoChromeClient.setFullscreenListener(new VideoWebChromeClient.FullscreenListener() {
            @Override
            public void onToggleFullscreen(boolean fullscreen) {
                // Entering fullscreen hides the action bar and title bar, sets the fullscreen and
                // keep-screen-on flags, and forces landscape.
                if (fullscreen) {
                    rootLayout.setVisibility(View.GONE);
                    titleBar.setVisibility(View.GONE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // Dimming the system bars with SYSTEM_UI_FLAG_LOW_PROFILE needs API 14 or
                    // higher, so older devices only get the window flags.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    rootLayout.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // Leaving fullscreen clears the same two flags, restores both bars and forces
                    // portrait rather than going back to the earlier orientation.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(videoChromeClient);
        webView.setWebViewClient(client);
        webView.loadUrl(detailUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Reloading on every pause makes the page finish loading again, which starts a fresh
        // ArticleInfoTask and refreshes the counts.
        webView.reload();
    }

    protected void handleBackUrl(String backUrl) {
    }

    private class DetailWebViewClient extends WebViewClient {

        /**
         * Every link opens in this same WebView instead of an outside browser; returning true
         * stops the WebView from handling it a second time.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            currentUrl = url;
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // pageUrl has to be set before the task starts, because fetchArticleInfo builds its
            // requests from it.
            pageUrl = url;

            // A new task starts for every finished page, including pages reached through links, so
            // the action fields always describe the last loaded page.
            infoTask = new ArticleInfoTask();
            infoTask.execute("");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    private String pendingUrl = null;

    boolean hasLoaded = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commenting needs a login; without one the login screen opens and nothing else
            // happens.
            case R.id.con_det_comment://跳转到评论页面
                if (!SessionManager.getInstance().isLoggedIn()) {
                    SessionManager.getInstance().openLoginActivity(this);
                } else {
                    Intent intent = new Intent(AppContext.getInstance().getContext(), DynamicCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("subjecttype", 3);
                    bundle.putInt("from_where", 1);
                    // Only an empty id is left out of the bundle; a null id is still put.
                    if (!"".equals(newsId)) {
                        bundle.putString("subjectid", newsId);
                    }
                    intent.putExtras(bundle);
                    AppContext.getInstance().getContext().startActivity(intent);
                }
                break;

            case R.id.con_det_love:
                if (!SessionManager.getInstance().isLoggedIn()) {
                    SessionManager.getInstance().openLoginActivity(this);
                } else {
                    // The like button stays off after a tap, so repeated taps don't post again; it
                    // only comes back when the next info load calls showArticleInfo.
                    praiseArticle(newsId);
                    loveLayout.setClickable(false);
                }
                break;

            case R.id.con_det_share:
                // Uses the HTML title as the share title and the Desc header as the share text.
                // These values stay null until an info fetch has filled them.
                ShareHelper.getInstance().startShareActivity(AppContext.getInstance().getContext(), shareTitle, articleDesc, "", shareUrl, thumbUrl, newsId);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the article id and the current session token as body parameters in an HTTPS POST;
     * zanCallback handles the reply.
     */
    private void praiseArticle(String newsid) {

        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.artclass.example";
        param.path = "/lecture/zan";

        param.putBodyParam("newsid", newsid);
        param.putBodyParam("token", SessionManager.getInstance().getSession());

        HttpRequests.post(param, zanCallback);
    }

    private ArticleInfoTask infoTask;

    private String detailUrl = null;

    private String pageUrl = null;

    private String articleTitle;
    private String articleDesc;
    private String newsId;
    private String commentCount;
    private String supportCount;

    private String shareTitle;
    private String shareUrl;
    private String thumbUrl;

    /**
     * Runs fetchArticleInfo on a worker thread and showArticleInfo on the UI thread; the URL
     * argument passed to execute is not read.
     */
    public class ArticleInfoTask extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... urls) {
            return fetchArticleInfo(urls);
        }

        @Override
        protected void onPostExecute(byte[] result) {
            showArticleInfo(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Article metadata is delivered in the response headers of the page
        protected byte[] fetchArticleInfo(String... params) {
            try {
                Document doc = Jsoup.connect(pageUrl + "&isrepeat=1").get();
                shareTitle = doc.title();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            HttpGet httpGet = new HttpGet(pageUrl + "&isrepeat=1");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpGet);
                // Headers are read only on status 200; on any other status, or on an exception,
                // every field keeps the value from the last successful load.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Header[] headers = response.getAllHeaders();
                    for (Header header : headers) {
                        // Header names are matched exactly, case included; a header that is
                        // missing leaves its field unchanged.
                        if ("Id".equals(header.getName())) {
                            ArticleDetailActivity.this.newsId = header.getValue();
                        }
                        if ("Cmtcount".equals(header.getName())) {
                            ArticleDetailActivity.this.commentCount = header.getValue();
                        }

                        if ("Supportcount".equals(header.getName())) {
                            ArticleDetailActivity.this.supportCount = header.getValue();
                        }

                        if ("Title".equals(header.getName())) {
                            // Title and Desc arrive URL-encoded and are decoded here; Id, the
                            // counts, ShareUrl and Thumb are stored as sent.
                            ArticleDetailActivity.this.articleTitle = URLDecoder.decode(header.getValue());
                        }

                        if ("ShareUrl".equals(header.getName())) {
                            ArticleDetailActivity.this.shareUrl = header.getValue();
                        }

                        if ("Desc".equals(header.getName())) {
                            ArticleDetailActivity.this.articleDesc = URLDecoder.decode(header.getValue());
                        }

                        if ("Thumb".equals(header.getName())) {
                            ArticleDetailActivity.this.thumbUrl = header.getValue();
                        }
                    }

                    // Both paths return null because the results travel through the activity's
                    // fields, not through the task result.
                    return null;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs after every fetch, failed or not, so the actions turn on even when the counts could
         * not be read.
         */
        protected void showArticleInfo(byte[] result) {
            commentCountView.setText(commentCount);
            loveCountView.setText(supportCount);
            commentLayout.setClickable(true);
            loveLayout.setClickable(true);
            shareButton.setClickable(true);
        }

    }

    private AsyncHttpResponseHandler zanCallback = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            // An empty body is ignored silently. A body that fails to parse leaves zanObject null,
            // because the JSONException is swallowed, and a parse-failure toast is shown.
            if (!TextUtils.isEmpty(s)) {
                ZanObject zanObject = null;
                try {
                    zanObject = JSONObject.parseObject(s, ZanObject.class);
                } catch (JSONException e) {
                }
                if (zanObject == null) {
                    Toaster.showToast("数据解析失败");
                } else if (zanObject.errno == 0) {
                    // Shows supportCount plus one, so "12" is displayed as "13"; the field itself
                    // stays unchanged. Without a count (no header, or the info fetch failed) the
                    // shown count stays.
                    try {
                        loveCountView.setText(new StringBuilder(String.valueOf(Integer.parseInt(supportCount) + 1)).toString());
                    } catch (NumberFormatException e) {
                    }
                } else {
                    // Any non-zero errno is shown to the user with its number; the shown count
                    // stays as it was.
                    Toaster.showToast("获取数据失败 errno=" + zanObject.errno);
                }
            }
        }

        // Network failures are ignored, so the like button stays off until the next info load.
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }
    };

    /**
     * The hardware back key does not use WebView history, unlike the title-bar arrow. It only
     * takes over for push launches with no main activity: it opens the splash screen, finishes and
     * consumes the key, and every other case uses the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("push".equals(fromPush)) {
                if (AppContext.getInstance().getMainActivity() == null) {
                    startActivityForClass(SplashActivity.class);
                    finish();
                    result = true;
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
