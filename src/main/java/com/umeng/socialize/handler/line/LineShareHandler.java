/*
 * Shares content to the Line app by handing it an ACTION_SEND intent. Clicking the platform built
 * in createCustomPlatform stores the click's context and content, then postShare registers the
 * listener and either calls shareByIntent or shows a toast when Line is missing. shareByIntent
 * pulls text and media from the stored content, unwrapping a LineShareContent if present. It then
 * picks Line's activity among those that accept the send intent, attaches an image file or the
 * text, starts the activity and reports the share. An image whose cached path lacks a known suffix
 * is first re-saved with the suffix found in its bytes.
 */
package com.umeng.socialize.handler.line;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.ShareSession;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.common.ImageFormats;
import com.umeng.socialize.common.ResourceHelper;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.content.line.LineShareContent;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.sso.SsoHandler;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.PackageUtils;
import com.umeng.socialize.utils.ShareReporter;
import com.umeng.socialize.utils.SocializeLog;

import java.io.File;
import java.util.List;

public class LineShareHandler extends SsoHandler {
	private static final String PACKAGE_NAME = "jp.naver.line.android";
	private static final String LOG_TAG = LineShareHandler.class.getSimpleName();

	public LineShareHandler(Context context) {
		this.context = context;
	}

	@Override
	protected SnsPlatform createCustomPlatform() {
		String showWord = ResourceHelper.getString(context, "line_showword");
		int icon = ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.DRAWABLE, "umeng_socialize_line");
		// The stored platform is also what the click listener below passes to postShare.
		platform = new SnsPlatform("line", showWord, icon);
		platform.grayIconRes = ResourceHelper.getResourceId(context, ResourceHelper.ResourceType.DRAWABLE, "umeng_socialize_line_gray");
		platform.clickListener = new SocializeListeners.OnSnsPlatformClickListener() {
			@Override
			public void onClick(Context context, final ShareContent entity,
					SocializeListeners.SnsPostListener listener) {
				// Replaces the constructor's context with the one from the click, so later toasts
				// and startActivity use it.
				LineShareHandler.this.context = context;
				shareContent = entity;
				postShare(platform, entity, listener);
			}
		};

		return platform;
	}

	@Override
	protected void postShare(final SnsPlatform customPlatform,
			final ShareContent entity, final SocializeListeners.SnsPostListener listener) {
		ShareSession.setSelectedPlatform(SharePlatform.LINE);
		// The listener is registered even when Line is not installed and no share happens.
		postController.registerListener(listener);

		if (isClientInstalled())// 调用分享的接口
			shareByIntent();
		else {
			String noClientStr = ResourceHelper.getString(context, "line_no_client");
			Toast.makeText(context, noClientStr, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isClientInstalled() {
		return PackageUtils.isAppInstalled(PACKAGE_NAME, context);
	}

	@Override
	public boolean shareByIntent() {
		// Must run first: hasShareContent and the intent below read the shareText and mediaObject
		// it sets.
		loadShareContent();
		boolean hasShareContent = hasShareContent();
		boolean flag = false;
		if (hasShareContent) {
			boolean find = false;
			Intent intent = new Intent(Intent.ACTION_SEND);
			// Only ImageMedia gets an image type; any other media, or none, is sent as text.
			if (mediaObject instanceof ImageMedia) {
				intent.setType("image/*");
			} else {
				intent.setType("text/*");
			}
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			if (!list.isEmpty()) {
				for (ResolveInfo info : list) {
					// Matches the target if either the package name or the activity class name
					// contains Line's package name once lowercased. The first match wins.
					if (info.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME) || info.activityInfo.name.toLowerCase().contains(PACKAGE_NAME)) {
						String imagePath = getImagePath();
						// An image goes as EXTRA_STREAM and the text is then left off, so only one
						// of the two reaches Line.
						if (!TextUtils.isEmpty(imagePath)) {
							File file = new File(imagePath);
							 intent.putExtra(Intent.EXTRA_STREAM,
							 Uri.fromFile(file));
						} else {
							intent.putExtra(Intent.EXTRA_TEXT,shareText);
						}
						intent.setPackage(info.activityInfo.packageName);
						find = true;
						break;
					}
				}
				if (find) {
					// NEW_TASK is needed because the context from the click may not be an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(intent);
					// The share is reported as soon as Line opens, not after the user actually
					// posts.
					onShareComplete(true);
					flag = true;
				}
			} else {
				SocializeLog.e(LOG_TAG, "don't scan package name...");
			}
		}
		// False when there is nothing to share, no activity handles the intent, or none of them
		// belongs to Line.
		return flag;
	}
	
	/**
	 * Checks the text after the last dot against ImageFormats.SUFFIXES, exact and case-sensitive.
	 * For "a.jpg" it compares "jpg"; a dot at index 0 or at the end gives false.
	 */
	private boolean hasImageSuffix(String cachePath){
		int indexOf = cachePath.lastIndexOf(".");
		if(indexOf > 0 && indexOf < cachePath.length() - 1){
			String imageStuffix = cachePath.substring(indexOf + 1);
			String[] suffixes = ImageFormats.SUFFIXES;
			for (String stuff : suffixes) {
				if(imageStuffix.equals(stuff)){
					return true;
				}
			}
		}
		return false;
	}

	private String getImagePath() {
		String cachePath = null;
		if (mediaObject != null && mediaObject instanceof ImageMedia) {
			ImageMedia image = (ImageMedia) mediaObject;
			// Caching has to happen before getCachePath so a file exists on disk for the intent to
			// point at.
			if (!image.isCached()) {
				image.cache();
			}
			cachePath = image.getCachePath();
			// When the cached path lacks a known suffix, the image is re-saved with the suffix
			// taken from its bytes. For example, "/x/abc" with detected type "png" ends up as the
			// cache path for "/x/abc.png".
			if(!hasImageSuffix(cachePath)){
				byte[] datas = image.toByteArray();
				String type = ImageFormats.getImageType(datas);
				cachePath = saveImageWithSuffix(cachePath, type);
			}
		}

		return cachePath;
	}

	private boolean hasShareContent() {
		// && binds tighter than ||, so this is true when the text is non-empty or the media is an
		// image.
		return !TextUtils.isEmpty(shareText)
				|| mediaObject != null&&mediaObject instanceof ImageMedia;
	}

	private void loadShareContent() {
		shareText = shareContent.getShareText();
		mediaObject = shareContent.getShareMedia();
		// A LineShareContent wrapper gives way to its own content text and inner media, replacing
		// what the share content returned.
		if (mediaObject instanceof LineShareContent) {
			LineShareContent lineShareContent = (LineShareContent) mediaObject;
			shareText = lineShareContent.getContent();
			mediaObject = lineShareContent.getMedia();
		}
	}

	@Override
	protected void onShareComplete(boolean result) {
		// Reports the unwrapped text and media, with the share key taken from the stored share
		// content.
		ShareReporter.reportShare(context, shareContent.shareKey, shareText, mediaObject, SharePlatform.LINE.toString());
	}

	@Override
	public void authorize(Activity act, SocializeListeners.UMAuthListener listener) {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public int getRequestCode() {
		return 10101;
	}
	
	/**
	 * Decodes the file and saves it under the cache path for path plus "." plus the suffix. If
	 * decoding fails, the original path is returned unchanged.
	 */
	private String saveImageWithSuffix(String path, String stuffix){
		Bitmap bitmap = BitmapUtils.decodeFile(path);
		if(bitmap != null){
			String fileName = BitmapUtils.getCachePath(path + "." + stuffix);
			BitmapUtils.saveBitmap(fileName, bitmap);
			// The bitmap is only needed to write the new file, so it is recycled right after
			// saving.
			bitmap.recycle();
			path = fileName;
		}
		return path;
		
	}

}
