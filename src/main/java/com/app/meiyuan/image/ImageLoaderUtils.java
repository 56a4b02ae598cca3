package com.app.meiyuan.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.util.List;

/**
 * Shows an image at once when any size of it is already in the memory cache, so the caller can
 * read the drawable right after the call; otherwise it is loaded as usual.
 */
public class ImageLoaderUtils extends ImageLoader {

	public static void displayImage(ImageView view, String url) {
		List<Bitmap> cached = MemoryCacheUtil.findCachedBitmapsForImageUri(url,
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
		if (!cached.isEmpty()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(view);
			view.setImageBitmap(cached.get(0));
		} else {
			display(view, url);
		}
	}
}
