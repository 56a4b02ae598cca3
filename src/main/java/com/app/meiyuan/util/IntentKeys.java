/*
 * String constants used as keys for Intent extras, so the screen that sends a launch and the
 * screen that receives it read the same names. The values are plain strings with no behavior. Some
 * keys share a value: KEY_CORRECT_ID and CorrectKeys.KEY_CORRECTID are both "correctid", so
 * putting both into one Intent or Bundle leaves a single entry, and the later put wins. The nested
 * CorrectKeys class keeps the keys for submitting a pre-correction apart from the general ones.
 * Changing any value breaks every sender or receiver that still expects the old string.
 */
package com.app.meiyuan.util;

/**
 * 统一定义Intent传参中使用的key
 * 
 */
public class IntentKeys {

    // 最多可选数量
    public static final String KEY_MAX_SELECT_COUNT = "max_select_count";

    /**
     * UserInfo
     */
    public static final String KEY_USER_INFO = "user_info";

    /**
     * 老师信息
     */
    public static final String KEY_TEACHER_INFO = "teacher_INFO";

    /**
     * 手机号 KEY_PHONE
     */
    public static final String KEY_PHONE = "phone";

    /**
     * 验证码 KEY_CAPTCHA
     */
    public static final String KEY_CAPTCHA = "captcha";

    /**
     * 来自广场activity
     */
    public static final String KEY_FROM_SQUARE_ACTIVITY = "from_square_activity";
    
    /**
     * 来自那个activity
     */
    public static final String KEY_FROM_WHARE_ACTIVITY = "from_whare_activity";

    /**
     * 相册选照片类型
     */
    public static final String KEY_CHOOSE_TYPE = "choose_type";

    /**
     * 相册选择图片的bitmap
     */
    public static final String KEY_IMAGE_BITMAP = "image_bitmap";

    /**
     * 相册选择图片的tag
     */
    public static final String KEY_IMAGE_TAG = "image_tag";

    /**
     * 是否从推送打开app
     */
    public static final String KEY_IS_FROM_PUSH = "isFromPush";
    /**
     * Carries a URL string under "url"; the receiving screen must read it back with this same
     * constant.
     */
    public static final String KEY_URL = "url";

    /**
     * 他人作品集用户id
     */
    public static final String KEY_HIS_UID = "his_uid";

    /**
     * 传递json数据的key
     */
    public static final String KEY_JSON = "json";
    /**
     * 帖子ID
     */
    public static final String KEY_TID = "tid";
    /**
     * 标志
     */
    public static final String KEY_FLAG = "flag";
    /**
     * 用户uid
     */
    public static final String KEY_UID = "uid";

    /**
     * 昵称 KEY_SNAME
     */
    public static final String KEY_SNAME = "sname";
    /**
     * uKind 用户类型
     */
    public static final String KEY_UKIND = "ukind";
    /**
     * 用户验证类型
     */
    public static final String KEY_UKIND_VERIFY = "ukind_verify";
    /**
     * photo 用户头像url
     */
    public static final String KEY_PHOTO = "photo";
    /**
     * lessonid
     */
    public static final String KEY_LESSON_ID = "lessonid";

    /**
     * 帖子批改ID
     */
    public static final String KEY_CORRECT_ID = "correctid";
    /**
     * 参数名 newsid
     */
    public static final String KEY_NEWS_ID = "newsid";
    /**
     * pid
     */
    public static final String KEY_PID = "pid";
    /**
     * 请求中包含的照片
     */
    public static final String KEY_HAS_CHECK_PHOTO = "has_check_photo";

    /**
     * 第一个批改状态 ，key_works_type_first
     */
    public static final String KEY_WORKS_TYPE_FIRST = "works_type_first";

    /**
     * 第二个批改状态 ，key_works_type_second
     */
    public static final String KEY_WORKS_TYPE_SECOND = "works_type_second";

    /**
     * 作品标签
     */
    public static final String KEY_WORK_TAGS = "work_tags";

    /**
     * 作品标签状态
     */
    public static final String KEY_WORK_TAG_STATUS = "work_tag_status";

    /**
     * 搜索关键字 KEY_SEARCH_KEYWORD
     */
    public static final String KEY_SEARCH_KEYWORD = "search_keyword";

    /**
     * 选择照片返回结果 key_photo_select_for_result
     */
    public static final String KEY_PHOTO_SELECT_FOR_RESULT = "photo_select_for_result";

    /**
     * 主页发图/标签/批改返回标签
     */
    public static final String KEY_TOP_CATALOG = "top_catalog";
    /**
     * 主页发图/标签/批改返回二级标签
     */
    public static final String KEY_SECOND_CATALOG = "second_catalog";
    /**
     * 主页发图/标签/批改返回标签列表
     */
    public static final String KEY_TAGS = "tags";
    /**
     * 主页发图选择照片是否多选
     */
    public static final String KEY_CHOOSE_MULTI = "choose_multi";
    /**
     * 主页发图/标签/批改返回图集中照片索引
     */
    public static final String KEY_PHOTO_INDEX = "photo_index";

    /**
     * 提交预批改使用的字段
     */
    public static class CorrectKeys {
        /**
         * Same value as IntentKeys.KEY_CORRECT_ID, so both constants name the same extra and
         * either one reads it.
         */
        public static final String KEY_CORRECTID = "correctid";
        public static final String KEY_MAJORCMT_ID = "majorcmt_id";
        /**
         * Plural key for several ids, unlike the single majorcmt_id above; sender and receiver
         * must agree on how the ids are packed.
         */
        public static final String KEY_POINTCMT_IDS = "pointcmt_ids";
        public static final String KEY_CORRECT_PIC_RID = "correct_pic_rid";
        public static final String KEY_EXAMPLE_PICS = "example_pics";
        /**
         * Like every key here, only the string matters, so renaming the constant is harmless but
         * changing its value is not.
         */
        public static final String KEY_IMAGEINFO = "imageinfo";
    }
}
