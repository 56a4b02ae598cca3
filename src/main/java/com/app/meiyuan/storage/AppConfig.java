/*
 * Holds fixed external-storage paths, preference keys and mode constants, plus lazily read screen
 * metrics. Each screen getter calls initScreenSize, which reads the current activity's display
 * only while height and width still equal the 800 by 480 defaults, then caches the real values in
 * the static fields. The first getter call therefore needs a current activity. The nested
 * interfaces only group constants.
 */
package com.app.meiyuan.storage;

import android.os.Environment;
import android.util.DisplayMetrics;

import com.app.meiyuan.base.AppContext;

public class AppConfig {
    public static final String SEARCH_PREF_NAME = "meiyuan_search_data";
    public static final String KEY_WORDS_NAME = "key_words";
    /**
     * Resolved once when the class loads, so every path built from it stays fixed for the process.
     */
    public static final String SD_ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    //应用根目录
    public static final String APP_ROOT_PATH = SD_ROOT_PATH + "/meiyuan/";

    public static final String IMAGE_CACHE_PATH = APP_ROOT_PATH + "cache/images/";

    public static final String CORRECT_IMAGE_PATH = SD_ROOT_PATH + "/meiyuan/correctImages/";
    public static final String QR_SHARE_IMAGE_PATH = APP_ROOT_PATH + "QrShareImage.png";

    private static int SCREEN_HEIGHT = 800;// 默认值
    private static int SCREEN_WIDTH = 480;//默认值
    private static float screenDensity = 1.5F; //默认值
    
    public static double sceneWidthRatio=0;
    public static double sceneHeightRatio=0;
    /**
     * Not final, unlike the other paths, so it can be reassigned at runtime.
     */
    public static String AUDIO_DIR_PATH = SD_ROOT_PATH + "/meiyuan/audio/";

    public static float sceneScale = 0;

    public static void initScreenSize() {
        // The defaults act as an unset marker: a 1080 by 1920 display replaces them on the first
        // call and later calls skip the query, while a display that really measures 480 by 800 is
        // queried again on every call.
        if (800 == SCREEN_HEIGHT && 480 == SCREEN_WIDTH) {
            DisplayMetrics dm = new DisplayMetrics();
            AppContext.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenDensity = dm.density;
            SCREEN_HEIGHT = dm.heightPixels;
            SCREEN_WIDTH = dm.widthPixels;
        }
    }


    public static int getScreenHeight() {
        initScreenSize();
        return SCREEN_HEIGHT;
    }

    public static int getScreenWidth() {
        initScreenSize();
        return SCREEN_WIDTH;
    }

    public static float getScreenDensity() {
        initScreenSize();
        return screenDensity;
    }

    /**
     * 偏好设置相关的key
     */
    public interface PrefKeys {
        int MAX_PHOTO_COUNT = 8; // 最大可选照片数
        String PREF_NAME = "base_pref";  //偏好设置文件名
        String TEMP_DIR = "/meiyuanTemp"; //应用临时目录
        String KEY_IMAGE_STORE_PATH = "image_store_path"; //图片存储路径
        String KEY_PREVIEW_TYPE = "preview_type";  //预览类型
        String TYPE_CAMERA = "type_camera";  //拍照类型
        String TYPE_GALLERY = "type_gallery";  //图库类型
        String TYPE_MY_WORKS = "type_my_works";  //我的作品类型
        String TYPE_NORMAL_MODEL = "type_normal_model";  //普通模式
    }

    /**
     * view的呈现模式
     */
    public interface ViewMode {
        int ITEM_ONE = 1; // 第一种模式
        int ITEM_TWO = 2; //   第二种模式
        int ITEM_THREE = 3;  // 第三种模式
    }

    /**
     * 分享模式
     */
    public interface ShareMode {
        int DEFAULT_ITEM = 1;
    }

    public  interface ColorValues {
        int MODE_ZERO = 0;  //0模式
        int MODE_THREE = 3;  //3模式
        int MODE_FOUR = 4;   //4模式
        int COLOR_RED = 0xffff0000; //红色
    }
}
