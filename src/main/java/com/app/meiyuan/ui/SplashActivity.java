/*
 * Shows a launch screen for three seconds, then routes to the next screen and finishes. When a
 * network is available it requests a start-page ad and shows it in adLayout; otherwise, and when
 * the request fails or gives no usable picture, it shows defaultImage instead. Tapping the ad only
 * stores its jump url in extras, and the delayed routing runnable reads that url when it runs, so
 * a tap before the delay ends leads to WebShellActivity. mainHandler holds the pending runnable,
 * and onDestroy clears it.
 */
package com.app.meiyuan.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.bean.SplashAdObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.ImageOptions;
import com.app.meiyuan.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

/**
 * 启动广告页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG3 = SplashActivity.class.getSimpleName();

    private ImageView defaultImage, adImage;

    private RelativeLayout adLayout;

    /**
     * Built once when the class loads; the routing runnable deletes this file when the stored and
     * installed version codes differ.
     */
    public static final String splashCachePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/meiyuan/ImageCache/splash.txt";

    private ImageView pendingImage = null;

    /**
     * Starts empty; only onClick writes the ad's jump url into it, and the routing runnable
     * forwards it to WebShellActivity.
     */
    private Bundle extras;

    private Handler mainHandler;

    protected void initViews() {

        adLayout = (RelativeLayout) findViewById(R.id.rl_splash_ad);
        defaultImage = (ImageView) findViewById(R.id.iv_splash_defult);
        adImage = (ImageView) findViewById(R.id.iv_splash_ad);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        extras = new Bundle();

        com.umeng.a.a_2.b("Wandoujia");

        // Bound to the main looper so the delayed routing runs on the UI thread, where starting
        // activities and finishing is allowed.
        mainHandler = new Handler(getMainLooper());
        initViews();

        // Picks the initial view: the ad area when online, the default image when not; the ad
        // response can still switch to the default.
        if (NetworkUtil.isNetworkAvailable(SplashActivity.this)) {

            adLayout.setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.GONE);

            requestSplashAd();
        } else {
            adLayout.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);
        }

        // Scheduled whether or not a network is present, so the screen leaves after the delay even
        // if the ad request never answers.
        scheduleSplashEnd();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so a destroyed splash cannot start another
        // screen or write the version code afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * After 3000 ms, routes once and finishes. A versionCode that differs from the stored one
     * (first run stores -1) deletes the cached splash file and opens GuideActivity. Otherwise it
     * opens WebShellActivity when a url was tapped, else HomeActivity.
     */
    protected void scheduleSplashEnd() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stays 0 if the package lookup fails; on a first run the stored default of -1
                // still differs from it and leads to the guide.
                int vercode = 0;
                try {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    if (pi != null) {
                        vercode = pi.versionCode;
                    }
                } catch (PackageManager.NameNotFoundException e) {

                }

                SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(
                        "the_pref", MODE_PRIVATE);
                int loggedVercode = sp.getInt("vercode", -1);
                // Example: stored 5 and installed 6 leads to GuideActivity; stored 6 and installed
                // 6 leads to HomeActivity, or WebShellActivity if the ad was tapped.
                if (loggedVercode != vercode) {
                    File file = FileUtils.createFileWithParents(splashCachePath);
                    if (file != null && file.exists()) {
                        FileUtils.deleteFile(splashCachePath);
                    }
                    startActivityForClass(GuideActivity.class);
                } else {
                    if (TextUtils.isEmpty(extras.getString("url"))) {
                        startActivityForClass(HomeActivity.class);
                    } else {
                        startActivityForClass(WebShellActivity.class, extras);
                    }
                }

                // Saved after routing, so the next launch with the same version code skips the
                // guide.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("vercode", vercode);
                editor.apply();

                // Called right after starting the next screen, so the slide transition applies to
                // that switch.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        }, 3000);
    }

    private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String content,
                              Throwable exception) {

            adLayout.setVisibility(View.GONE);
            defaultImage.setVisibility(View.VISIBLE);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawContent) {

            // An empty body changes nothing, so the visibility chosen in onCreate stays as it is.
            if (!TextUtils.isEmpty(rawContent)) {

                SplashAdObject data = null;

                try {
                    // A parse error leaves data null, which leads to the default-image branch
                    // below.
                    data = JSONObject.parseObject(rawContent, SplashAdObject.class);
                } catch (JSONException e) {

                }
                if (data != null) {
                    if (data.errno == 0) {
                        if (data.data.imginfo != null) {
                            ImageLoader.getInstance().displayImage(data.data.imginfo.url, adImage,
                                    ImageOptions.createDefaultOptions());
                            // adData is set before the click listener is attached, so onClick
                            // always finds it filled.
                            adData = data;

                            // Without a jump url the ad is shown but does not respond to taps.
                            if (!TextUtils.isEmpty(data.data.jumpurl)) {
                                adImage.setOnClickListener(SplashActivity.this);
                            }
                        } else {

                            adLayout.setVisibility(View.GONE);
                            defaultImage.setVisibility(View.VISIBLE);

                        }
                    } else {

                        adLayout.setVisibility(View.GONE);
                        defaultImage.setVisibility(View.VISIBLE);

                    }
                } else {

                    adLayout.setVisibility(View.GONE);
                    defaultImage.setVisibility(View.VISIBLE);

                }
            }
        }
    };
    private SplashAdObject adData;

    private void requestSplashAd() {

        RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.artclass.example";
        params.path = "startpage/get";

        HttpRequests.get(params, responseHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_splash_ad:
                // Only records the url; the screen still waits for the scheduled runnable before
                // it moves on.
                extras.putString("url", adData.data.jumpurl);
                break;

            default:
                break;
        }
    }
}
