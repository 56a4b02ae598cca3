/*
 * Holds a user's profile nested three levels deep: OtherInfoObject.data, then
 * OtherInfoData.content, then OtherInfoContent with the user's fields. All three levels implement
 * Serializable. Every count and flag, such as follower_num or follow_type, is kept as a String.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

public class OtherInfoObject extends BaseObject implements Serializable {

    public OtherInfoData data;

    public static class OtherInfoData implements Serializable {
        public OtherInfoContent content;
    }

    public static class OtherInfoContent implements Serializable {
        public String uid;
        public String avatar;
        public String uname;
        public String gold;
        public String city;
        public String intro;
        public String ukind;
        /**
         * industry is the only array field here and stays null unless assigned.
         */
        public String[] industry;
        public String company;
        public String company_job;
        public String sname;
        public String follow_type;
        public String follower_num;
        public String followee_num;
        public String friend_type;
        public String tweet_num;
    }

}
