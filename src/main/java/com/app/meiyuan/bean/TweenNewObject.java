/*
 * Returns the new post's cid and addcoincount as Strings.
 */
package com.app.meiyuan.bean;

/**
 * 迷妹圈发帖
 */
public class TweenNewObject extends BaseObject {
    public Data data;

    public static class Data {
        public String cid;
        public String addcoincount;
    }
}
