/*
 * Holds the on/off switch and the external-storage file paths for search keyword caches, one text
 * file per search category, all in the meiyuan folder.
 */
package com.app.meiyuan.storage;

import android.os.Environment;

public class SearchCachePaths {

    // 缓存是否开启
    public final static boolean enabled = true;

    // 缓存路径
    public static final String SEARCH_CONCISE_CACHE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            +
            "/meiyuan/"+ "SearchConciseKeyCache.txt";
    public static final String SEARCH_USER_CACHE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            +
            "/meiyuan/"+ "SearchUserKeyCache.txt";
    public static final String SEARCH_FRIEND_CACHE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            +
            "/meiyuan/"+ "SearchFriendKeyCache.txt";
    public static final String SEARCH_PHOTO_CACHE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            +
            "/meiyuan/"+ "SearchPhotoKeyCache.txt";
    public static final String SEARCH_FOLLOW_CACHE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            +
            "/meiyuan/"+ "SearchFollowKeyCache.txt";

}
