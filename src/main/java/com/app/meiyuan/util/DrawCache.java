package com.app.meiyuan.util;

/**
 * The file of the image being corrected.
 */
public class DrawCache {
    private static final DrawCache INSTANCE = new DrawCache();

    private String path;

    public static DrawCache getInstance() {
        return INSTANCE;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
