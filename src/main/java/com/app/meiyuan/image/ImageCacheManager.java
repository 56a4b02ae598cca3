package com.app.meiyuan.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageCacheManager {

	/**
	 * Sets up the image loader with its disc cache in dir, or in the app cache when dir cannot be
	 * created.
	 */
	public static void initDiskCache(Context context, String dir) {
		File cacheDir = new File(dir);
		if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
			cacheDir = new File(context.getCacheDir(), "images");
			cacheDir.mkdirs();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(ImageLoader.DEFAULT_OPTIONS)
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}
}
