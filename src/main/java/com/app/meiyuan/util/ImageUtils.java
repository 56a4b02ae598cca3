/*
 * Bitmap file helpers. They save a bitmap under a given directory and name, and load one from a
 * path. They also write whatever an ImageView or Drawable is showing to a timestamped file in a
 * 'meiyuan' folder on external storage, then ask the media scanner to index it. The save-and-load
 * helpers report results by return value; the gallery save reports through a toast.
 */
package com.app.meiyuan.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.meiyuan.base.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {	
	/**
	 * 根据传入的bitmap的图片和自定义的保存的图片的名称保存图片到指定目录中，
	 * 会先删除掉之前可能存在的同名图片。
	 * 
	 * @param bm
	 *            新生成的图片
	 * @param path
	 *            需要保存的图片的路径
	 * @param bitmapName
	 *            新生成图片的名字
	 * @return 参数有效时返回true，否则返回false
	 */
	public static boolean saveBitmap(Bitmap bm, String path, String bitmapName) {
		if (null == bm) {
			return false;
		}
		if (TextUtils.isEmpty(bitmapName) || TextUtils.isEmpty(path))
			return false;
		FileOutputStream fos = null;
		File dirFile,imageFile;
		dirFile = new File(path);
		if(!dirFile.exists()){
			// mkdir creates only the last level of the path, not missing parent directories.
			dirFile.mkdir();
		}
		imageFile = new File(dirFile, bitmapName+".jpg");
		// Deleting first makes the new file replace any image with the same name.
		if (imageFile.exists()) {
			imageFile.delete();
		}
		try {
			fos = new FileOutputStream(imageFile);
			imageFile.createNewFile();
			// The stream is closed here and again in finally; closing an already-closed stream a
			// second time does no harm.
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// Write errors are only printed, so the method still returns true once the arguments
			// passed the checks.
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * 根据传入的路径加载Bitmap，文件不存在时返回null
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap loadbm = null;
		File file = new File(path);
		// A missing file returns null; an existing file that cannot be decoded also gives null
		// from decodeFile.
		if(file.exists()){
			loadbm = BitmapFactory.decodeFile(path);
		}else{
			return null;
		}
		return loadbm;
	}

	/**
	 * 将ImageView或者Drawable中显示的图片写入磁盘并通知媒体库扫描
	 * 
	 * @param img
	 *            ImageView，不为空时优先使用
	 * @param drawable
	 *            Drawable
	 */
	@SuppressLint("NewApi")
	public static void saveImageToGallery(ImageView img, Drawable drawable) {
		Bitmap bm = null;
		if (img != null)	{
			// Enabling the drawing cache lets getDrawingCache render what the view currently
			// shows; when it yields null the method ends with the not-yet-displayed toast below.
			img.setDrawingCacheEnabled(true);
			bm = img.getDrawingCache(true);
		} else if (drawable != null) {
			// Nine-patch drawables are skipped, leaving bm null.
			if (!(drawable instanceof NinePatchDrawable)) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				bm = bd.getBitmap();
			}
		}
		File appDir;
		if (bm != null) {

			appDir = new File(Environment.getExternalStorageDirectory(), "meiyuan");

			if (!appDir.exists()) {
				appDir.mkdir();
			}

			// A millisecond timestamp keeps file names distinct across saves, e.g.
			// 1500000000000.jpg.
			String fileName = System.currentTimeMillis() + ".jpg";
			File file = new File(appDir, fileName);

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toaster.showToast("保存失败");
				return;
			} catch (IOException e) {
				e.printStackTrace();
				Toaster.showToast("保存失败");
				return;
			}

			Toaster.showToast("保存成功");

			// The scan broadcast makes the gallery pick up the new file.
			AppContext.getInstance().getContext()
					.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));

		}else{
			Toaster.showToast("图片未展示完毕，不能下载");
		}
	}
}
