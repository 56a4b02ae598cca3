/*
 * Static entry points that hand an ImageView and a URL to the Universal Image Loader singleton;
 * every overload ends in display with options. ImageCacheManager.initDiskCache initialises that
 * singleton, which must happen before any call here.
 */
package com.app.meiyuan.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shows network images in ImageViews through Universal Image Loader, cached in memory and on disc.
 */
public class ImageLoader {

	/**
	 * Used by display(view, url) and also set by ImageCacheManager as the loader's default
	 * options.
	 */
	static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).build();

	public static void display(ImageView view, String url) {
		display(view, url, DEFAULT_OPTIONS);
	}

	public static void display(ImageView view, String url, int defaultRes) {
		// defaultRes is shown while loading, for an empty URL and on failure. These options are
		// built anew on every call.
		display(view, url, new DisplayImageOptions.Builder().showStubImage(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisc(true).build());
	}

	public static void display(ImageView view, String url, DisplayImageOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
	}

	public static void displayImage(ImageView view, String url) {
		display(view, url);
	}

	public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
		display(view, url, options);
	}

	public static void load(ImageView view, String url) {
		display(view, url);
	}
}
