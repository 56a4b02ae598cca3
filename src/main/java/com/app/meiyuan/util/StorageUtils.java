/*
 * Returns the primary external storage directory's path as a String.
 */
package com.app.meiyuan.util;

import android.os.Environment;

/**
 * 获取存储空间路径
 */
public class StorageUtils {
	
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

}
