/*
 * Holds a list of entries under data.list, together with correct_list_count and choose_type. Each
 * Works entry mixes String ids and counts (professionid, tweet_num, followee_num) with int ones
 * (fans_count, thread_count, follow_type). It keeps lon and lat as Strings, so numeric use needs
 * parsing.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorksListPalaceObject extends BaseObject implements Serializable {
    public WorksItem data;

    public static class Works implements Serializable {

        /**
         * Only Works declares an explicit serialVersionUID here; the outer class and WorksItem get
         * computed ids.
         */
        private static final long serialVersionUID = 1L;

        public String uid;
        public String sname;
        public String avatar;
        public String professionid;
        public String intro;
        public String provinceid;
        public String genderid;
        public String tweet_num;
        public String membercount;
        public int ukind;
        public int ukind_verify;
        public int fans_count;
        public String followee_num;
        public String follower_num;
        public int follow_type;
        public int thread_count;
        public int group_user_count;
        public String lon;
        public String lat;
        public int featureflag;
    }

    public static class WorksItem implements Serializable {
        public ArrayList<Works> list;
        public String correct_list_count;
        public int choose_type;

    }
}
