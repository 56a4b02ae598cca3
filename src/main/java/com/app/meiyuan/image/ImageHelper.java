/*
 * Alternate names for ImageLoader.display: one with a placeholder resource, one with the default
 * options.
 */
package com.app.meiyuan.image;

import android.widget.ImageView;

public class ImageHelper extends ImageLoader {

	public static void displayImage(ImageView view, String url, int defaultRes) {
		display(view, url, defaultRes);
	}

	public static void loadImage(ImageView view, String url) {
		display(view, url);
	}
}
