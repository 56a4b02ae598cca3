/*
 * Holds a user's push settings, nested as data and then config, with one int each for the friend,
 * comment, zan, pmsg and sys notifications.
 */
package com.app.meiyuan.bean;

/**
 * 
 * desc:设置：获取用户推送设置
 * 
 */
public class ConfigObject extends BaseObject{
    
    public ConfigData data;

    public static class ConfigData {
        public ConfigContent config;
    }

    public static class ConfigContent {
        public int friend_notify;
        public int comment_notify; // 评论通知
        public int zan_notify;
        public int pmsg_notify;
        public int sys_notify;  //系统通知
    }

}
