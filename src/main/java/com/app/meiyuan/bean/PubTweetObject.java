/*
 * Carries the result of publishing a tweet: the new tid, a message and addcoincount, all as
 * Strings.
 */
package com.app.meiyuan.bean;

public class PubTweetObject extends BaseObject {

    public TweetData data;

    public static class TweetData {
        public String tid;
        public String message;
        public String addcoincount;
    }
}
