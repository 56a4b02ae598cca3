package com.app.meiyuan.util;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Hands images from one screen to the next: the drawables already shown and their urls, in the
 * same order.
 */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    public final ArrayList<Drawable> drawables = new ArrayList<Drawable>();
    public final ArrayList<String> urls = new ArrayList<String>();
    public final ArrayList<String> resourceIds = new ArrayList<String>();

    public static ImageCache getInstance() {
        return INSTANCE;
    }
}
