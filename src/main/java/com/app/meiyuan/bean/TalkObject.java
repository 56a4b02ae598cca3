/*
 * Holds chat messages under data.content. Each TalkContent carries sender and receiver uids and an
 * mtype code. Text sits in content, audio in voice with an int duration and a url, and images in
 * the ImageItem resource. Separate delete flags record each side.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class TalkObject extends BaseObject {
    public TalkData data;

    public static class TalkData {
        public ArrayList<TalkContent> content;
    }

    public static class TalkContent {
        public String mid;
        public String from_uid;
        public String to_uid;
        public String sname;
        public int ukind;
        public int ukind_verify;
        public String avatar;
        public String mtype;// （0、文本 3、视频 2、图片 1、语音）
        public String content;
        public VoiceItem voice;
        public ImageItem resource;
        public String ctime;
        public String to_del;// 对方是否删除了此条聊天记录 0：未删
        public String from_del;// 发送方是否删除了此条聊天记录 0：未删
    }

    public static class VoiceItem {
        public int duration;
        public String url;
    }
}
