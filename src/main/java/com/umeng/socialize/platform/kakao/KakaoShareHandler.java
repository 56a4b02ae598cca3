/*
 * Shares text or an image to the KakaoTalk app by sending an ACTION_SEND intent aimed at its
 * package; there is no authorization step and no activity result. A platform click stores the
 * context and content and calls share. share checks that the app is installed and shows a toast if
 * it is not; otherwise it calls performShare. performShare unwraps the content into mText and
 * mMedia, picks a MIME type, and looks for a Kakao activity among the matching handlers. It
 * attaches either an image file URI or the text, starts that activity and reports the share. An
 * image whose file suffix is not supported is first rewritten to a cache file that carries a
 * detected suffix.
 */
package com.umeng.socialize.platform.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.ShareSession;
import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.common.ImageFormats;
import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.content.kakao.KakaoShareContent;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.sso.SsoHandler;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.PackageUtils;
import com.umeng.socialize.utils.ShareReporter;
import com.umeng.socialize.utils.SocializeLog;

import java.io.File;
import java.util.List;

/**
 * 通过Kakao客户端分享文本或图片
 */
public class KakaoShareHandler extends SsoHandler {

    private static final String LOG_TAG = KakaoShareHandler.class
            .getSimpleName();
    private static final String KAKAO_PACKAGE = "com.kakao.talk";

    public KakaoShareHandler(Context context) {
        mContext = context;
    }

    @Override
    protected SnsPlatform createPlatform() {

        String showWord = ResourceHelper.getStringResource(mContext,
                "kakao_showword");
        int icon = ResourceHelper.getResourceId(mContext,ResourceHelper.ResourceType.DRAWABLE,
                "umeng_socialize_kakao");
        mPlatform = new SnsPlatform("kakao", showWord, icon);
        mPlatform.grayIconRes = ResourceHelper.getResourceId(mContext,
                ResourceHelper.ResourceType.DRAWABLE, "umeng_socialize_kakao_gray");

        mPlatform.clickListener = new OnSnsPlatformClickListener() {

            @Override
            public void onClick(Context context, ShareContent entity,
                    SnsPostListener listener) {
                // The click supplies a fresh context and content; prepareShareContent and
                // onShareResult read mShareContent, so it must be set before share runs.
                mContext = context;
                mShareContent = entity;

                share(mPlatform, entity, listener);

            }
        };
        return mPlatform;
    }


    @Override
    public void authorize(Activity activity, UMAuthListener listener) {
        // no auth for kakao
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // no call back for kakao
    }

    @Override
    protected void share(SnsPlatform platform, ShareContent entity,
            SnsPostListener listener) {
        // The platform and listener are registered before the install check, so they are set even
        // when the app is missing and nothing is sent.
        ShareSession.setPlatform(SharePlatform.KAKAO);
        mListenerHelper.setListener(listener);

        if (this.isClientInstalled()) {
            performShare();
        } else {
            String noClientStr = ResourceHelper.getStringResource(mContext,
                    "kakao_no_client");
            Toast.makeText(mContext, noClientStr, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断是否已安装Kakao客户端
     */
    @Override
    public boolean isClientInstalled() {
        return PackageUtils.isPackageInstalled(KAKAO_PACKAGE, mContext);
    }

    @Override
    public boolean performShare() {

        // This must run first, because hasShareContent, the MIME type and the attached extras all
        // depend on the mText and mMedia it fills in.
        prepareShareContent();
        boolean hasData = hasShareContent();
        if (!hasData) {
            return false;
        }

        boolean isFound = false;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (mMedia instanceof ImageMedia) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("text/*");
        }
        PackageManager pManager = mContext.getPackageManager();
        List<ResolveInfo> activityList = pManager.queryIntentActivities(
                shareIntent, 0);
        if (activityList.isEmpty()) {
            SocializeLog.error(LOG_TAG, "don't scan package name...");
        } else {
            for (final ResolveInfo app : activityList) {
                // Matching is a lowercase substring test on the package name or the activity name,
                // and the loop stops at the first matching handler.
                boolean findIt = app.activityInfo.packageName.toLowerCase()
                        .contains(KAKAO_PACKAGE)
                        || app.activityInfo.name.toLowerCase()
                                .contains(KAKAO_PACKAGE);

                if (findIt) {
                    String imgPath = getImagePath();
                    // An image path takes priority, and text is attached only when no image path
                    // was produced, so an image share carries no text extra.
                    if (!TextUtils.isEmpty(imgPath)) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(new File(imgPath)));
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mText);
                    }

                    // Pinning the package sends the intent straight to Kakao instead of showing a
                    // chooser.
                    shareIntent.setPackage(app.activityInfo.packageName);
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                shareIntent.setFlags(flags);
                mContext.startActivity(shareIntent);
                // Success is reported as soon as Kakao is launched; whether the user actually
                // completes the post is not known here.
                onShareResult(true);
                return true;
            }
        }

        // Reached when no activity handles the intent at all or none of them belongs to Kakao; in
        // that case no report is made.
        return false;
    }

    /**
     * Returns true only when the text after the last dot exactly equals an entry of
     * ImageFormats.SUPPORTED_SUFFIXES.
     */
    private boolean isImageSuffixSupported(String cachePath) {

        // Uses the last dot. For example, "img.png" yields "png". A dot at index 0 or at the end
        // counts as unsupported, and the comparison is case-sensitive.
        int nIndex = cachePath.lastIndexOf(".");
        if (nIndex > 0 && nIndex < (cachePath.length() - 1)) {

            String tmpSuffix = cachePath.substring(nIndex + 1);
            String[] suffixList = ImageFormats.SUPPORTED_SUFFIXES;
            for (String suf : suffixList) {
                if (tmpSuffix.equals(suf)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    private String getImagePath() {
        String newPath = null;
        // Returns null for media that is not an ImageMedia, which makes performShare fall back to
        // the text extra.
        if (mMedia != null && mMedia instanceof ImageMedia) {
            ImageMedia image = (ImageMedia) mMedia;
            // 已经经过压缩了直接返回路径
            if (!image.isCompressed()) {
                // The isCompressed check means compression runs at most once per ImageMedia, even
                // across repeated shares.
                image.compress();
            }
            newPath = image.getLocalPath();
            boolean supported = isImageSuffixSupported(newPath);
            if (!supported) {

                // For an unrecognized suffix, the format is detected from the image bytes and the
                // bitmap is saved under a cache name built from the path plus that suffix; for
                // example, a file "abc" holding data detected as "png" is cached from "abc.png".
                byte[] data = image.getBinaryData();
                String suffix = ImageFormats.detectType(data);
                newPath = cacheImageWithSuffix(newPath, suffix);
            }
        }
        return newPath;
    }

    private boolean hasShareContent() {
        boolean result = false;
        // Because && binds tighter than ||, the condition reads as (image media) or (non-empty
        // text); either one is enough to share.
        if (mMedia != null && mMedia instanceof ImageMedia
                || !TextUtils.isEmpty(mText)) {
            result = true;
        }
        return result;
    }

    private void prepareShareContent() {
        mText = mShareContent.getText();
        mMedia = mShareContent.getMedia();
        // Kakao专用内容时使用其中的文本和媒体
        if (mMedia instanceof KakaoShareContent) {
            KakaoShareContent content = (KakaoShareContent) mMedia;
            mText = content.getText();
            mMedia = content.getMedia();
        }
    }

    @Override
    protected void onShareResult(boolean result) {
        // The report is sent whatever the result flag is, using the title of the original content
        // and the unwrapped text and media.
        ShareReporter.report(mContext, mShareContent.title, mText, mMedia,
                SharePlatform.KAKAO.toString());
    }

    @Override
    public int getRequestCode() {
        // A fixed code for this handler; onActivityResult here ignores any result that arrives.
        return 10104;
    }

    private String cacheImageWithSuffix(String path, String suffix) {
        // If decoding fails, the original path is returned unchanged and shared as it is.
        Bitmap bitmap = BitmapUtils.decodeBitmap(path);
        if (bitmap != null) {
            path = BitmapUtils.createCacheFileName(path + "." + suffix);
            BitmapUtils.saveBitmap(path, bitmap);
            // Recycling after the save frees the pixel memory, so this bitmap must not be used
            // afterwards.
            bitmap.recycle();
        }
        return path;
    }

}
