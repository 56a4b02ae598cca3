/*
 * Gathers app-wide constants: preference names, paths on external storage, paint defaults, and
 * mutable statics for location, scroll height and screen size. The screen metrics start at 480 by
 * 800 with density 1.5, and the first getter call replaces them with values read from the current
 * activity's display. The static paths are computed when the class loads, so they reflect the
 * external storage root at that moment.
 */
package com.app.meiyuan.bean;

import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.app.meiyuan.base.AppContext;

/**
 * 
 * desc:常量
 * 
 */
public class Constants {
	
	public static final String PREFERENCE_NAME = "meiyuan_search_data";
	public static final String PREFERENCE_KEY_WORDS = "key_words";

	public final static String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public final static String BASE_PATH = SD_PATH + "/meiyuan/";
	/**
	 * Resolves to SD_PATH followed by /meiyuan/cache/images/, ending in a slash so a file name can
	 * be appended directly.
	 */
	public final static String BASE_IMAGE_CACHE = BASE_PATH + "cache/images/";
	/**
	 * Under the storage root, which FileUtils.getCorrectCacheDir puts before it.
	 */
	public final static String BASE_CORRECT_CACHE = "/meiyuan/correctImages/";
	
	public final static String SHARE_FILE = BASE_PATH + "QrShareImage.png";	//分享的二维码图片
	
	private static int SCREEN_HEIGHT = 800;
	private static int SCREEN_WIDTH = 480;
	private static float SCREEN_DENSITY = 1.5f;
	
	/** 地理位置*/
	public static double lat = 0;
	public static double lon = 0;
	
	/**
	 * 音频存放路径
	 */
	public static String AUDIO_FOLDER = "/meiyuan/audio/";
	
	/**
	 * 滚动高度
	 */
	public static float scrolly = 0;
	
	/**
	 * 仍为默认值时从当前界面读取屏幕尺寸
	 */
	public static void getScreenSize()
	{
		// The default pair marks the metrics as not yet read. On a screen that really is 480 by
		// 800, this branch runs on every call and reads the same values again; on any other size,
		// it runs once.
		if( 800 == SCREEN_HEIGHT && 480 == SCREEN_WIDTH )
		{
			DisplayMetrics dm = new DisplayMetrics();
			
			// Reads through AppContext's current activity, so the first getter call must come
			// while an activity is set there.
			AppContext.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			SCREEN_DENSITY = dm.density;
			SCREEN_HEIGHT = dm.heightPixels;
	        SCREEN_WIDTH = dm.widthPixels;
		}
	}
	
	/**
	 * Each getter runs getScreenSize first, so callers need no separate setup call.
	 */
	public static int getScreenHeight()
	{
		getScreenSize();
		return SCREEN_HEIGHT;
	}
	public static int getScreenWidth()
	{
		getScreenSize();
		return SCREEN_WIDTH;
	}
	public static float getScreenDensity()
	{
		getScreenSize();
		return SCREEN_DENSITY;
	}

	public static interface Base {
		public static final String TEMP_PATH = "/meiyuanTemp";
		public static final String IMAGE_STORE_PATH = "image_store_path";
		public static final String BASE_PREF = "base_pref";
		public static final String TYPE_CAMERA = "type_camera"; // 直接跳转到相机
		public static final String TYPE_GALLERY = "type_gallery"; // 直接跳转到相册
		public static final String TYPE_MY_WORKS = "type_my_works"; // 直接跳转到作品库
		public static final String TYPE_NORMAL_MODEL = "type_normal_model"; // 正常模式
		public static final String PREVIEW_TYPE = "preview_type"; // 预览类型
		public static final int RADIUS = 8;
	}

	public static interface PaintStyle {
		/** 普通笔 */
		int MODE_PLAIN_PEN = 1;
		/** 浮雕笔 */
		int MODE_EMBOSS_PEN = 2;
		/** 笔触滤镜 */
		int MODE_BLUR_PEN = 3;
	}

	/** 画笔相关设置 */
	public static interface PaintSettings {
		int PEN_ALPHA_DEFAULT = 0;
		int PENSIZE_DEFAULT = 4;
		int ERASER_WIDER_DEFAULT = 3;
		int PENCOLOR_DEFAULT = Color.RED;
	}
	
	public static interface TuyuanStyle {
		int STYLE_FREE = 1;
	}
}
