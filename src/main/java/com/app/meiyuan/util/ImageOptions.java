/*
 * Factory methods for Universal Image Loader display options. Each call builds a new
 * DisplayImageOptions with EXACTLY_STRETCHED scaling and disk caching; the methods differ in
 * memory caching, placeholder and rendering.
 */
package com.app.meiyuan.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageOptions
 */
public class ImageOptions {
    
    /**
     * Memory and disk caching with no placeholder image.
     */
    public static DisplayImageOptions createDefaultOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
        return options;        
    }

    /**
     * 加载中显示指定的图片
     * **/
    public static DisplayImageOptions createOptionsForDrawable(int drawId) {
        // drawId is shown as the stub while the real image loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true).cacheOnDisc(true).showStubImage(drawId).build();
       return options;
    }

    public static DisplayImageOptions createRgbOptions() {
        // Skips the memory cache, draws corners with radius 100, waits 1000 ms before loading and
        // decodes to RGB_565, which uses 2 bytes per pixel instead of 4 and drops alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(false).displayer(new RoundedBitmapDisplayer(100))
                .delayBeforeLoading(1000).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .build();
        return options;
    }

}
