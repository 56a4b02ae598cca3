/*
 * Shares text and an image to the Youdao note client by handing it an ACTION_SEND intent. The
 * platform's click listener stores the context and content in fields. It then calls handleOnClick,
 * which registers the post listener and, if the client package is installed, calls shareTo.
 * shareTo unpacks the content into text, media and title, and checks that something shareable
 * remains. It then finds a matching activity, attaches an image file when the media is an image,
 * launches the activity and reports the share. prepareShareContent reads the static mEntity, so
 * shareTo must run only after the click listener has set it.
 */
package com.umeng.socialize.ynote;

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
import com.umeng.socialize.common.ResourceHelper.ResourceType;
import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.VideoMedia;
import com.umeng.socialize.media.MusicMedia;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.ynote.media.YNoteShareContent;
import com.umeng.socialize.sso.SsoHandler;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.PackageUtils;
import com.umeng.socialize.utils.ShareReporter;
import com.umeng.socialize.utils.SocializeLog;

import java.io.File;
import java.util.List;

public class YNoteShare extends SsoHandler {
	
	/**
	 * This name is matched as a substring of the lowercased package and activity names in shareTo,
	 * and it is checked for installation before any share is tried.
	 */
	private static final String PACKAGE_NAME = "com.youdao.note";

	private static final String TAG = YNoteShare.class.getSimpleName();

	@Override
	protected SnsPlatform createPlatform() {
		String showWord = ResourceHelper.getString(mContext, "ynote_showword");
		int icon = ResourceHelper.getResourceId(mContext, ResourceType.DRAWABLE, 
				"umeng_socialize_ynote");
		this.mPlatform = new SnsPlatform("ynote", showWord, icon);
		this.mPlatform.mGrayIcon =  ResourceHelper.getResourceId(mContext, ResourceType.DRAWABLE, 
				"umeng_socialize_ynote_gray");
		
		// Stores the caller's context and content before delegating, since handleOnClick and
		// prepareShareContent read them from fields rather than parameters; mEntity is static, so
		// the latest click replaces it for every instance.
		this.mPlatform.mClickListener = new OnSnsPlatformClickListener() {
			
			@Override
			public void onClick(Context activity,
					ShareContent shareContent,
					SnsPostListener snsPostlistener
					) {
				YNoteShare.this.mContext = activity;
				YNoteShare.mEntity = shareContent;
				
				YNoteShare.this.handleOnClick(YNoteShare.this.mPlatform, shareContent, snsPostlistener);
			}
		};
		
		return this.mPlatform;
	}
	
	public YNoteShare(Context context){
		this.mContext = context;
	}
	
	/**
	 * Both authorization hooks do nothing; this platform shares through the installed client's
	 * intent instead.
	 */
	@Override
	public void authorize(Activity context, UMAuthListener listener){}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}

	@Override
	protected void handleOnClick(
			SnsPlatform platform, ShareContent shareContent,
			SnsPostListener snsPostlistener) {
		// The platform is recorded and the listener registered even when the client is missing; in
		// that case only a toast is shown and nothing is launched.
		ShareSession.setSelectedPlatform(SharePlatform.YNOTE);
		this.mListenerManager.registerListener(snsPostlistener);
		if(isClientInstalled()){
			shareTo();
		}else{
			String nohaveBaseKey = "ynote_no_client";
			String showWord = ResourceHelper.getString(mContext, nohaveBaseKey);
			Toast.makeText(mContext, showWord, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean isClientInstalled() {
		return PackageUtils.isAppInstalled(PACKAGE_NAME, this.mContext);
	}

	/**
	 * 通过有道云笔记客户端分享文本和图片
	 * */
	@Override
	public boolean shareTo() {
		boolean isLaunchShareByOtherClient = false;
		
		prepareShareContent();
		boolean contentValid = isValidShareContent();//判断分享的内容是否合适
		
		if(contentValid){
			//开启分享
			boolean has = false;
			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// The wildcard type lets the query return every activity that accepts sends, so the
			// client can be found by name below.
			sendIntent.setType("*/*");
			
			final PackageManager packageManager = this.mContext.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(
            		sendIntent, 0);

			if (!resInfo.isEmpty()) {
				// Takes only the first activity whose lowercased package or class name contains
				// the client package name; later matches are ignored.
				for (ResolveInfo ri : resInfo) {
					
					boolean byPackageName = ri.activityInfo.packageName
							.toLowerCase().contains(PACKAGE_NAME);
					boolean byActivityName = ri.activityInfo.name
							.toLowerCase().contains(PACKAGE_NAME);

					if (byPackageName || byActivityName) {
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.mTitle);
						sendIntent.putExtra(Intent.EXTRA_TEXT, this.mShareText);
						
                        String path = getShareImagePath();
                        if (!TextUtils.isEmpty(path)) {
                            Uri imageUri = Uri.fromFile(new File(path));
                            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        }
						
						// Restricts resolution to the matched client's package so other apps that
						// accept sends are not offered.
						sendIntent.setPackage(ri.activityInfo.packageName);
						has = true;
						break;
					}
				}
				//处理分享
				if (has) {
					// FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an activity.
					// The report is sent and true returned only after the activity has started; if
					// no activity matched, the method returns false with no message.
					sendIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					this.mContext.startActivity(sendIntent);
					sendReport(true);
					isLaunchShareByOtherClient = true;
				}
			} else {
				SocializeLog.error(TAG, "don't scan package name...");
			}
		}
		
		return isLaunchShareByOtherClient;
	}
	
	private boolean hasImageSuffix(String uri){
    	boolean result = false;
    	// The suffix is everything after the last dot and must equal a listed format exactly. For
    	// example, "img.jpg" gives "jpg". A dot at the start or the very end never counts.
    	int index = uri.lastIndexOf(".");
    	if(index > 0 && index < uri.length()-1){
    		String suffix = uri.substring(index + 1);
    		String[] suffixis = ImageFormats.IMAGE_SUFFIXES;
    		for(String suff : suffixis){
    			if(suffix.equals(suff)){
    				result = true;
    				break;
    			}
    		}
    	}
    	return result;
    }
	
	 /**
     * 根据图片的不同type，给分享到其他client的图片指定标准的后缀，以避免其他client无法正确识别图片。 <br /> 给图片地址rename，
     * 添加正确的suffix
     *
     * @return 符合标准的图片路径
     */
    private String getShareImagePath() {
        String imagePath = null;
        if (this.mShareMedia != null && this.mShareMedia instanceof ImageMedia) {
            ImageMedia image = (ImageMedia) mShareMedia;
            // 图片还没有缓存到文件时先缓存
            if (!image.isFileCached()) {
                image.saveToCache();
            }

            String filePath = image.getCachePath();
            imagePath = filePath;
            //检测是否有后缀，如果没有判断类型，并且添加上后缀，后缀后的前面加上".",如原始路径：image_cache_path eg: image_cache_path.jpg
            if (!hasImageSuffix(imagePath)) {
                // Detects the format from the image bytes rather than the name; appendImageSuffix
                // then writes a copy named as the old path plus a dot and that format.
                byte[] imagedata = image.toBytes();
                String suffix = ImageFormats.getImageFormat(imagedata);
                imagePath = appendImageSuffix(filePath, suffix);
            }
        }
        return imagePath;
    }

    private String appendImageSuffix(String origin, String suffix) {
        Bitmap bitmap = BitmapUtils.loadBitmap(origin);
        String file_bath = "";
        // If the cached file can't be decoded, an empty path is returned; getShareImagePath passes
        // it on, and shareTo then leaves EXTRA_STREAM unset.
        if (bitmap == null) {
            SocializeLog.debug("", "分享到有道云的图片不存在");
        } else {
            //设定后缀名
            file_bath = BitmapUtils.getFilePath(origin + "." + suffix);
            BitmapUtils.saveBitmap(file_bath, bitmap);
            // The decoded bitmap is only needed to write the renamed copy, so its memory is freed
            // right after saving.
            bitmap.recycle();
        }
        return file_bath;
    }

	/**
	 * 检查分享的内容能否分享到有道云笔记，不能时提示用户
	 * @return 内容是否可以分享
	 */
	private boolean isValidShareContent() {
		boolean result = false;
		// Content with neither text nor media is rejected, as is music or video media; any other
		// case, such as text alone or an image, is accepted.
		if (TextUtils.isEmpty(mShareText) && mShareMedia == null) {
			String msg = ResourceHelper.getString(mContext, "ynote_no_content");
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else if (mShareMedia instanceof MusicMedia
				|| mShareMedia instanceof VideoMedia) {
			String msg = ResourceHelper.getString(mContext, "ynote_content");
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		
		return result;
	}
	
	private void prepareShareContent(){
		this.mShareText = mEntity.getShareText();
		this.mShareMedia = mEntity.getShareMedia();
		
		// Platform-specific content wrapped as the media is unpacked, so its own text, inner media
		// and title replace the generic values.
		if (this.mShareMedia instanceof YNoteShareContent) {
			YNoteShareContent mediaObject = (YNoteShareContent) this.mShareMedia;
			this.mShareText = mediaObject.getText();
			this.mShareMedia = mediaObject.getMedia();
			this.mTitle = mediaObject.getTitle();
		}
	}

	@Override
	protected void sendReport(boolean result) {
		//report something
		ShareReporter.report(mContext, mEntity.mDescriptor, mShareText, mShareMedia, SharePlatform.YNOTE.toString());
	}
	
	@Override
	public int getRequestCode() {
		return 10099;
	}

	/**
	 * @param title 需要设定的标题
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}
}
