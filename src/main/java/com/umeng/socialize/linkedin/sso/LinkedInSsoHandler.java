/*
 * Shares text through the installed LinkedIn app with an ACTION_SEND intent. createPlatform builds
 * the SnsPlatform, whose click listener stores the context and content and then calls
 * handleOnClick. handleOnClick selects LinkedIn in ShareSession, registers the post listener, and
 * either calls shareTo or shows a no-client toast. shareTo fills mContentTxt through
 * prepareShareContent, picks a LinkedIn activity among the send handlers and starts it, then
 * sendReport reports the share and notifies listeners. mContext, entity and mContentTxt are shared
 * state along this path, and entity must be set before shareTo runs.
 */
package com.umeng.socialize.linkedin.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.bean.ShareSession;
import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.WebMedia;
import com.umeng.socialize.sso.SsoHandler;
import com.umeng.socialize.utils.PackageUtils;
import com.umeng.socialize.utils.ShareReporter;
import com.umeng.socialize.utils.SocializeLog;

import java.util.List;

public class LinkedInSsoHandler extends SsoHandler {

    private static final String TAG = LinkedInSsoHandler.class.getSimpleName();

    /**
     * Matched as a substring of the lowercased package and activity names in shareTo, so any
     * package whose name contains it also matches.
     */
    private final static String PACKAGE_NAME = "com.linkedin.android";
    /**
     * Returned by getRequestCode to identify this handler's activity results.
     */
    private static final int REQUEST_CODE = 10097;

    public LinkedInSsoHandler(Context context) {
        mContext = context;
    }

    @Override
    public void authorize(Activity activity, UMAuthListener authListener) {

    }

    @Override
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * 准备Sns平台mPlatform
     */
    @Override
    protected SnsPlatform createPlatform() {
    	// Label and icons are looked up by resource name through ResourceHelper, and the gray icon
    	// is set separately after construction.
    	String showWord = ResourceHelper.getString(mContext,
				"linkedin_showword");
    	int androidId_gray = ResourceHelper.getResourceId(mContext,
				ResourceHelper.ResourceType.DRAWABLE, "umeng_socialize_linkedin");
        mPlatform = new SnsPlatform("linkedin", showWord, androidId_gray);
		mPlatform.grayIcon = ResourceHelper.getResourceId(mContext,
				ResourceHelper.ResourceType.DRAWABLE, "umeng_socialize_linkedin_gray");
		// Replacing mContext and entity on each click makes shareTo use the latest caller's
		// context and content.
		mPlatform.clickListener = new OnSnsPlatformClickListener() {
			@Override
			public void onClick(Context context, ShareContent e,
							 SnsPostListener socialize) {
				mContext = context;
				entity = e;
				handleOnClick(mPlatform, e, socialize);
			}
		};
        return mPlatform;
    }

    @Override
    protected void handleOnClick(SnsPlatform snsPlatform, ShareContent entity, SnsPostListener snsPostListener) {
        ShareSession.setSelectedPlatform(SharePlatform.LINKEDIN);
        // The listener is registered before the install check, so it is registered even when only
        // the toast is shown.
        mController.registerListener(snsPostListener);
        if (isClientInstalled()) {
            shareTo();
        } else {
            String toastStr = ResourceHelper.getString(mContext,
                    "linkedin_no_client");
            Toast.makeText(mContext, toastStr, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否安装linkedIn客户端
     */
    @Override
    public boolean isClientInstalled() {
        return PackageUtils.isAppInstalled(PACKAGE_NAME, mContext);
    }

    @Override
    public boolean shareTo() {
        boolean success = false;
        // Must run before hasShareContent, which only inspects the mContentTxt set here.
        prepareShareContent();
        if (!hasShareContent()) {
            String empty = ResourceHelper.getString(mContext,
                    "linkedin_content");
            Toast.makeText(mContext, empty, Toast.LENGTH_SHORT).show();
        } else {
            boolean found = false;
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The wildcard type makes the query return every activity that accepts a send intent
            // of any type; the LinkedIn one is picked from that list.
            intent.setType("*/*");
            PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 0);
            if (!activityList.isEmpty()) {
                for (ResolveInfo app : activityList) {
                    // Only the first matching activity is used. Lowercasing lets mixed-case names
                    // match the lowercase constant.
                    if ((app.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME)) || (app.activityInfo.name.toLowerCase().contains(PACKAGE_NAME))) {
                        intent.putExtra(Intent.EXTRA_TEXT, mContentTxt);
                        intent.setPackage(app.activityInfo.packageName);
                        found = true;
                        break;
                    }
                }

                // NEW_TASK is needed because mContext may not be an Activity, and starting an
                // activity from such a context requires a new task.
                int flag = Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                // If no LinkedIn activity was found, or the query returned nothing, nothing is
                // started, no report is sent and shareTo returns false.
                if (found) {
                    ShareSession.getInstance().notifyStart(SnsPostListener.class);
                    intent.setFlags(flag);
                    mContext.startActivity(intent);
                    success = true;
                    sendReport(success);
                }
            } else {
            	SocializeLog.error(TAG, "don't scan package name...");
            }
        }
        return success;
    }

    private boolean hasShareContent() {
        return !TextUtils.isEmpty(mContentTxt);
    }

    /**
     * Web media supplies its content text. Any other media, or none, falls back to the entity's
     * share text.
     */
    private void prepareShareContent() {
        UMediaObject mediaObject = entity.getMedia();
        if (mediaObject instanceof WebMedia) {
            mContentTxt = ((WebMedia) mediaObject).getContent();
        } else {
            mContentTxt =  entity.getShareText();
        }
    }

    @Override
    protected void sendReport(boolean success) {
        // Reports the share text for the entity's destination channels, then notifies
        // SnsPostListener of completion with status 200.
        ShareReporter.reportShare(mContext, entity.destChannels, mContentTxt, null, SharePlatform.LINKEDIN.toString());
        ShareSession.getInstance().notifyComplete(SnsPostListener.class, SharePlatform.LINKEDIN,
                200, entity);
    }
}
