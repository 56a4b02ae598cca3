/*
 * Process-wide application object. The constructor stores itself in a static field for
 * getInstance, and the object holds a chosen-photo list shared between screens. onCreate replaces
 * the MONOSPACE system font with a bundled font and initialises the Baidu map SDK. Then, once per
 * process behind a static flag, it sets up the image disk cache, push registration, the saved
 * session and the crash reporter. The crash reporter shows a restart dialog on the current
 * activity and treats an upload as accepted only when the JSON reply has errno 0.
 */
package com.app.meiyuan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.ChosePhotoObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.crash.HttpClient;
import com.app.meiyuan.http.HttpCrashReporter;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.image.ImageCacheManager;
import com.app.meiyuan.util.AppLog;
import com.app.meiyuan.util.FontUtils;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

public class BaseApplication extends Application {
	private static BaseApplication instance = null; // 全局Context，原理是因为Application类是应用最先运行的，所以在我们的代码调用时，该值已经被赋值过了。
    /**
     * Separate from BaseActivity's flag of the same name; it guards the one-time block in
     * onCreate.
     */
    static boolean initialized = false;
    /**
     * Null when nothing is selected. The setter keeps the caller's list object itself, so later
     * changes to it are visible here.
     */
    private  List<ChosePhotoObject> selectedPhotos = null;

	public BaseApplication() {
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

    public  List<ChosePhotoObject> getSelectedPhotos() {
        return selectedPhotos;
    }

    public  void setSelectedPhotos(List<ChosePhotoObject> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void clearSelectedPhotos(){
        this.selectedPhotos = null;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
        FontUtils.replaceSystemFont(this, "MONOSPACE", "fonts/FZLTXHJW.TTF");
        SDKInitializer.initialize(this);
		// 判断是否初始化过
		if (!initialized) {
			// 初始化(磁盘)图片缓存
			if (!ImageLoader.getInstance().isInited())
				ImageCacheManager.initDiskCache(this,
						Constants.BASE_IMAGE_CACHE);
            registerPush();
            //获取用户之前的session
			SessionManager.getInstance().restoreSession(this);

            initCrashReporter();
			initialized = true;
		}
	}

    private void registerPush(){
        Context context = getApplicationContext();
        XGPushManager.registerPush(context);
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

    private void initCrashReporter() {
        // When there is a current activity, this shows a toast and a dialog whose button restarts
        // the app through AppContext. On that path super is not called.
        HttpCrashReporter reporter = new HttpCrashReporter(this) {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                final Activity activity = AppContext.getInstance().getCurrentActivity();
                // With no current activity, nothing is shown and the crash goes on to the handler
                // that was there before the reporter, which ends the process.
                if (activity != null) {
                    Toast.makeText(activity, "发生异常，正在退出", Toast.LENGTH_SHORT).show();
                    new AlertDialog.Builder(activity)
                            .setMessage("程序发生异常，现在退出")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppContext.getInstance().restartApp(activity);
                                }
                            })
                            .create()
                            .show();
                    AppLog.logDebug("thead:"+Thread.currentThread().getName());
                } else {
                    super.uncaughtException(thread, ex);
                }

            }
        };
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        // The authority comes from HttpRequests.server(), with a fixed host when that returns
        // null; as an encoded authority it is used without escaping, so a host:port value passes
        // through intact.
        builder.encodedAuthority(HttpRequests.server() == null ? "api.service.example" : HttpRequests.server());
        builder.encodedPath("/upload/app_stuff");
        reporter
                .setUrl(builder.build().toString())
                .setFilePath("file")
                .setReplyTo("to")
                .setRecipient("crash@reports.example")
                .setTitle("subject")
                .setBody("message");
        // Accepts an upload only when the response is non-null, parses into BaseObject and has
        // errno 0; the status code is not consulted. {"errno":0} returns true, while {"errno":1}
        // or a null body returns false.
        reporter.setCallback(new HttpCrashReporter.ResponseStatusChecker() {

            @Override
            public boolean accept(int statusCode, String response) {
                if (response != null) {
                    BaseObject obj = JSONObject.parseObject(response, BaseObject.class);
                    if (obj != null && obj.errno == 0)
                        return true;
                }
                return false;
            }
        });
        // Hands the configured reporter to HttpClient, then starts it with this application.
        HttpClient.getInstance().setCrashReporter(reporter).start(this);
    }


}
