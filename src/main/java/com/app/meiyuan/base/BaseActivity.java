/*
 * Base for the app's activities that sets up shared services in onCreate and adds common behaviour
 * to the lifecycle and to input events. onCreate first runs initTracker, which overwrites the
 * static tracker fields. It then registers the activity with AppContext, initialises the image
 * disk cache if ImageLoader is not ready, keeps the telephony and input-method services in fields,
 * and initialises ShareHelper's SDK once per process behind a static flag. onStart shows a
 * first-run guide overlay and sends a tracker hit, onPause and onStop stop media playback and
 * animations, and onDestroy unregisters from AppContext. Touch dispatch hides the keyboard when a
 * down touch lands outside the focused EditText's container, and on a fixed set of screens the
 * back key needs a second press within 800 ms to exit; the other methods are thin wrappers for
 * launching activities, toasts, device details and AsyncRunner calls.
 */
package com.app.meiyuan.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.image.ImageCacheManager;
import com.app.meiyuan.task.AsyncCallable;
import com.app.meiyuan.task.AsyncRunner;
import com.app.meiyuan.task.ResCallable;
import com.app.meiyuan.task.ResultCallback;
import com.app.meiyuan.ui.ArticleActivity;
import com.app.meiyuan.ui.MaterialActivity;
import com.app.meiyuan.ui.PersonalActivity;
import com.app.meiyuan.ui.SquareActivity;
import com.app.meiyuan.ui.UserHomeActivity;
import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.CommonProgressDialog;
import com.app.meiyuan.util.GuidePrefs;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.StatusBarTintManager;
import com.app.meiyuan.util.Toaster;
import com.google.analytics.tracking.android.ac;
import com.google.analytics.tracking.android.ad;
import com.google.analytics.tracking.android.ap;
import com.google.analytics.tracking.android.s;
import com.google.analytics.tracking.android.w;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.a.c;
import com.umeng.socialize.sso.i;

import java.util.Locale;
import java.util.concurrent.Callable;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Passed to trackerManager.a in initTracker to obtain the tracker stored in the static field
     * below.
     */
    public static final String TRACKER_ID = "UA-00000000-0";
    /**
     * Static, so every activity shares the pair set by the most recent onCreate; getTracker and
     * sendTrackingEvent read them, and both stay null until the first BaseActivity has been
     * created.
     */
    private static  w trackerManager =  null;
    private static  ap tracker = null;

    private static final int TRACKER_DISPATCH_INTERVAL = 30;
    private static final boolean TRACKER_DEBUG = false;
    /**
     * Only a change to this key is forwarded by the preference listener registered in initTracker.
     */
    private static final String PREF_TRACKING_KEY = "trackingPreference";
    private static final ac.a_2 TRACKER_LOG_LEVEL = ac.a_2.INFO;
	public static final String TAG = BaseActivity.class.getSimpleName();

    protected static String sessionId;
    protected static String sessionKey;
    /**
     * 0 means no guide layout, and showGuideIfNeeded then adds nothing; subclasses set it through
     * setGuideLayoutRes before onStart runs.
     */
    private int guideLayoutRes = 0;

    protected String pageName;

    private TelephonyManager telephonyManager;
    protected InputMethodManager imm;
    protected Handler handler = null;
    /**
     * Notified by dispatchTouchEvent when a down touch falls outside the focused EditText's
     * container; while null, no notification is sent.
     */
    private OnTouchOutsideListener touchListener;

    public interface OnTouchOutsideListener {
        void onTouchOutside();
    }

    /**
     * Runs on every onCreate, so each new activity fetches the tracker for TRACKER_ID again and
     * sets the &uid field from SessionManager's value at that moment, plus the fixed &aiid field.
     */
    private void initTracker(){
        trackerManager = w.a(this);
        tracker = trackerManager.a(TRACKER_ID);
        tracker.a( "&uid",  SessionManager.getInstance().getUid());
        tracker.a( "&aiid",  "Wandoujia");
        s.a().a(TRACKER_DISPATCH_INTERVAL);
        trackerManager.a( TRACKER_DEBUG);
        trackerManager.h().a( TRACKER_LOG_LEVEL);
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( this);
        // A new listener is registered on the default shared preferences at each call. When
        // PREF_TRACKING_KEY changes, its boolean value, or false if it is absent, is passed to
        // w.a(...).b(...).
        userPrefs.registerOnSharedPreferenceChangeListener( new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals( PREF_TRACKING_KEY)) {
                    w.a( getApplicationContext()).b( sharedPreferences.getBoolean( key, false));
                }
            }
        });
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs before the rest of onCreate, so the static tracker is set by the time onStart sends
        // its hit.
        initTracker();
        // Paired with removeActivity in onDestroy; openUserHome and the crash handler in
        // BaseApplication read AppContext's current activity.
        AppContext.getInstance().addActivity(this);
        // BaseApplication.onCreate makes the same check, so the cache is set up only if neither
        // has done it yet.
        if (!ImageLoader.getInstance().isInited())
            ImageCacheManager.initDiskCache(this, Constants.BASE_IMAGE_CACHE);// 磁盘图片缓存
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(!initialized){
            ShareHelper.getInstance().initSdk(this);
            initialized = true;
        }
    }

    /**
     * Shared by all subclasses: the first activity created calls ShareHelper's initSdk, and later
     * ones skip it. It is not reset anywhere in this class.
     */
    static boolean initialized = false;

    /**
     * Adds the overlay only when all of these hold: the decor view contains R.id.my_content_view,
     * its parent is a FrameLayout, guideLayoutRes is non-zero, and GuidePrefs has no shown mark
     * for this concrete class name. The mark is written only when the overlay is tapped, so
     * leaving the screen without tapping it brings the overlay back on the next onStart.
     */
    public void showGuideIfNeeded() {
        final View view = getWindow().getDecorView().findViewById(R.id.my_content_view);
        if (view != null && (!GuidePrefs.isGuideShown(this, getClass().getName()) ) ) {
            ViewParent vp = view.getParent();
            if (vp instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) vp;
                if (guideLayoutRes != 0) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent, so the root's XML layout params are not applied;
                    // the layout's root must be a FrameLayout or the cast fails.
                    final FrameLayout guideLaout = (FrameLayout) layoutInflater.inflate(guideLayoutRes, null);
                    ImageView view1 = (ImageView) guideLaout.findViewById(R.id.iv_hand);
                    guideLaout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap anywhere on the overlay removes it and records the guide as
                            // shown under this class name, so later starts skip it.
                            frameLayout.removeView(guideLaout);
                            GuidePrefs.markGuideShown(getApplicationContext(), BaseActivity.this.getClass().getName());
                        }
                    });
                    // Added after the content view, so it draws above it in the same FrameLayout.
                    frameLayout.addView(guideLaout);
                }
            }
        }
    }

    protected void setGuideLayoutRes(int guideLayoutRes) {
        this.guideLayoutRes = guideLayoutRes;
    }

    public static  ap getTracker() {
        return tracker;
    }

    public static w getTrackerManager() {
        return trackerManager;
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls in a reused activity see the
		// new extras rather than the launching ones.
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Looks up a handler by requestCode in the map returned by socialService.c().n(). The
        // result is forwarded only when a handler is registered for that code; other results just
        // pass through super.
        i ssoHandler = (i) ShareHelper.getInstance().socialService.c().n().get(requestCode);
        if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
	}

	@Override
	protected void onDestroy() {
        // Removed before super.onDestroy, mirroring the add in onCreate.
        AppContext.getInstance().removeActivity(this);
		super.onDestroy();
	}

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        c.a(this);
        // Also done in onStop. Neither call takes this activity, so each acts on whatever its
        // manager currently holds.
        MediaPlayerManager.release();
        AnimationDrawableManager.getInstance().stopAnimation();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		c.b(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
        // Checked on every start; by then the subclass's onCreate has set the content view that
        // the guide looks up.
        showGuideIfNeeded();
        // Reads the static tracker set in initTracker and passes it the value built by ad.b().a()
        // on each start.
        getTracker().a(ad.b().a());
    }

    @Override
    protected void onStop() {
        MediaPlayerManager.release();
        AnimationDrawableManager.getInstance().stopAnimation();
        super.onStop();
    }

    protected void startActivityForClass(Class<?> pClass) {
		startActivityForClass(pClass, null);
	}

	/**
	 * Extras are copied only when a bundle is given; null launches with none.
	 */
	protected void startActivityForClass(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void startActivityForAction(String pAction) {
		startActivityForAction(pAction, null);
	}

	protected void startActivityForAction(String pAction, Bundle pBundle) {
		// Implicit intent by action string; startActivity throws ActivityNotFoundException when
		// nothing handles the action.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void showToast(String pContent) {
		Toast.makeText(this, pContent, Toast.LENGTH_SHORT).show();
	}

    /**
     * At most one dialog is tracked here: showProgressDialog cancels the previous one before
     * creating a new one, and dismissProgressDialog keeps the reference.
     */
    CommonProgressDialog progressDialog = null;

    public CommonProgressDialog showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = CommonProgressDialog.create(this);
        progressDialog.show();
        return progressDialog;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

	public void showToast2(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否显示软键盘
	 * 
	 * @param isShowSoft
	 * @param editText
	 */
	protected void toggleSoftInput(final boolean isShowSoft,
			final EditText editText) {
		// The EditText must be non-null. Showing uses flags 0 on that view, and hiding uses its
		// window token with the imm fetched in onCreate.
		if (isShowSoft) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 获取应用程序版本
	 * 
	 * @return
	 */
	protected String getAppVersion() {
		PackageManager pckMan = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pckMan.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// When getPackageInfo throws NameNotFoundException, packInfo stays null and the empty
		// string is returned.
		String version = "";
		if (packInfo != null) {
			version = packInfo.versionName;
		}
		return version;
	}

	/**
	 * 获取 deviceId
	 * 
	 * @return
	 * @throws java.lang.Exception
	 */
	protected String getDeviceIdString() throws Exception {
		// Uses the TelephonyManager fetched in onCreate; on devices without telephony the id can
		// be null, and reading it needs the phone-state permission.
		String deviceId = telephonyManager.getDeviceId();
		return deviceId;
	}

	/**
	 * 获取 SIM 卡序列号
	 * 
	 * @return
	 */
	protected String getSimSerialNumber() {
		return telephonyManager.getSimSerialNumber();
	}

	protected String getBuildId() {
		return Build.ID;
	}

	protected String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	protected String getLanguage2() {
		// Default locale codes: for en_US this returns en and getCountry2 returns US; the country
		// is empty when the locale has none.
		return Locale.getDefault().getLanguage();
	}

	protected String getCountry2() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * 异步执行请求 (自定义进度提醒)
	 *
	 * @param pTitle
	 *            标题
	 * @param pMessage
	 *            提示内容
	 * @param pCallable
	 *            执行方法
	 * @param pCallback
	 *            回调方法
	 */
	protected <T> void runAsyncWithTitle(final CharSequence pTitle,
                                         final CharSequence pMessage, final Callable<T> pCallable,
                                         final ResultCallback<T> pCallback, boolean showDialog) {
		// No exception callback is passed, the flag before showDialog is false, and showDialog is
		// forwarded unchanged.
		AsyncRunner.run(BaseActivity.this, pTitle, pMessage, pCallable,
				pCallback, null, false, showDialog);
	}
    /**
     * 带进度的异步任务 (自定义进度提醒)
     *
     * @param message  自定义加载提示
     * @param pCallable
     * @param pCallback
     */
    protected <T> void runAsyncWithMessage(final Callable<T> pCallable,
                                           final ResultCallback<T> pCallback,
                                           ResultCallback<Exception> pExceptionCallback, boolean showDialog, String message) {
        // The title is null, so only the message text is given, along with the exception callback.
        AsyncRunner.run(BaseActivity.this, null, message, pCallable,
                pCallback, pExceptionCallback, false, showDialog);
    }

	/**
	 * 带进度的异步任务
	 * 
	 * @param pTitleResID
	 * @param pMessageResID
	 * @param pCallable
	 * @param pResultCallback
	 */
	protected <T> void runAsyncWithResIds(final int pTitleResID,
			final int pMessageResID, final Callable<T> pCallable,
			ResultCallback<T> pResultCallback) {
		// Delegates with a null exception callback; runAsyncWithTitleRes does the same for its
		// variant.
		runAsyncWithResIdsAndError(pTitleResID, pMessageResID, pCallable,
				pResultCallback, null);
	}

	/**
	 * 带进度的异步任务
	 * 
	 * @param pTitleResID
	 * @param pMessageResID
	 * @param pCallable
	 * @param pResultCallback
	 * @param pExceptionCallback
	 */
	protected <T> void runAsyncWithResIdsAndError(final int pTitleResID,
			final int pMessageResID, final Callable<T> pCallable,
			ResultCallback<T> pResultCallback,
			ResultCallback<Exception> pExceptionCallback) {
		AsyncRunner.run(this, pTitleResID, pMessageResID, pCallable,
				pResultCallback, pExceptionCallback);
	}

	/**
	 * 带进度的异步任务
	 * 
	 * @param pTitleResID
	 * @param pResCallable
	 * @param pResultCallback
	 * @see AsyncRunner#run
	 */
	protected <T> void runAsyncWithTitleRes(final int pTitleResID,
			final ResCallable<T> pResCallable,
			ResultCallback<T> pResultCallback) {
		runAsyncWithTitleResAndError(pTitleResID, pResCallable,
				pResultCallback, null);
	}

	/**
	 * 带进度的异步任务
	 * 
	 * @param pTitleResID
	 * @param pResCallable
	 * @param pResultCallback
	 * @param pExceptionCallback
	 * @see AsyncRunner#run
	 */
	protected <T> void runAsyncWithTitleResAndError(final int pTitleResID,
			final ResCallable<T> pResCallable,
			ResultCallback<T> pResultCallback,
			ResultCallback<Exception> pExceptionCallback) {
		AsyncRunner.run(this, pTitleResID, pResCallable, pResultCallback,
				pExceptionCallback);
	}

	/**
	 * 带进度的异步任务
	 * 
	 * @param pTitleResID
	 * @param pMessageResID
	 * @param pAsyncCallable
	 * @param pResultCallback
	 * @param pExceptionCallback
	 */
	protected <T> void runAsyncWithCallable(final int pTitleResID,
			final int pMessageResID,
			final AsyncCallable<T> pAsyncCallable,
			ResultCallback<T> pResultCallback,
			ResultCallback<Exception> pExceptionCallback) {
		AsyncRunner.run(this, pTitleResID, pMessageResID, pAsyncCallable,
				pResultCallback, pExceptionCallback);
	}
	
	/**
	 * 隐藏键盘
	 * @param editText
	 */
	public void hideKeyboard(EditText editText){
		// Unlike toggleSoftInput, this fetches the service fresh, accepts a null EditText, and
		// hides the keyboard only while the manager reports the EditText as active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null && imm.isActive(editText)) {// 隐藏软键盘 
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);   
		}
	}

    /**
     * Time of the back press that showed the exit toast. It starts at 0, so the first press takes
     * the toast branch.
     */
    private long lastBackPressTime = 0;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only these classes get double-back-to-exit; any other activity falls through to the
            // default back handling.
            if (!(getClass().equals(ArticleActivity.class) || getClass().equals(ArticleActivity.class) || getClass().equals(SquareActivity.class)
                    || getClass().equals(MaterialActivity.class) || getClass().equals(PersonalActivity.class))) {
                return super.onKeyDown(keyCode, event);
            }
            long secondTime = System.currentTimeMillis();
            // A second press within 800 ms of the toasted one ends the process. Presses at 10000
            // and 10500 ms exit, while presses at 10000 and 11000 (a gap of 1000) show the toast
            // again and move the stored time to 11000.
            if (secondTime - lastBackPressTime > 800) {
                Toaster.showToast("再按一次退出程序");
                lastBackPressTime = secondTime;
                return true;
            } else {
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void openUserHome(int ukind, int ukind_verify, String uid) {
        // The intent is built from AppContext's current activity but launched from this one; uid,
        // ukind and ukind_verify travel as extras under those same names.
        Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), UserHomeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("ukind", ukind);
        intent.putExtra("ukind_verify", ukind_verify);

        startActivity(intent);
    }

    public void sendTrackingEvent(String uid,String category,String action, String label, Long value) {
        // Category, action, label and value go to ad.a, and the value built from it is sent
        // through the static tracker.
        tracker.a((ad.a(category,  action,
                label, value)).a());
    }



    protected void setStatusBarTranslucent() {
        // The translucent status flag is set only on API 19 and later. The tint manager is set up
        // on every version, with tint enabled and color 0, which as an ARGB int is fully
        // transparent.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        StatusBarTintManager tintManager = new StatusBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(0);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Checked only on ACTION_DOWN, so each gesture is tested once. Every path still passes the
        // event to super, so the touched view gets it as well.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();


            // The keyboard is hidden whenever the test holds; pageName is cleared only when a
            // listener is set and has been notified.
            if (isTouchOutsideEditText(v, ev)) {
                hideSoftInputFromToken(v.getWindowToken());
                if (touchListener != null) {
                    touchListener.onTouchOutside();
                    pageName = null;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Tests against the view three parents above the EditText, so touches on its siblings inside
     * that container count as inside; the EditText needs that many ancestors. Returns false when v
     * is null or not an EditText. Edges are exclusive: for a container at top 200 and height 150,
     * y 250 is inside and y 350 is outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {

        boolean status = false;
        if (v != null && (v instanceof EditText)) {

            int[] l = {0, 0};
            View vg = (View) v.getParent().getParent().getParent();
            vg.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];

            int bottom = top + vg.getHeight();
            int right = left + vg.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                status = false;
            } else {
                status = true;
            }
        }
        return status;
    }

    private void hideSoftInputFromToken(IBinder token) {

        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces any earlier listener; null turns the notification off.
     */
    public void setTouchListener(OnTouchOutsideListener listener) {
        this.touchListener = listener;
    }
}
