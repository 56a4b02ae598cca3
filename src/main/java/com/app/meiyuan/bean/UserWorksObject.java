/*
 * Holds a user's works under data: news_list items together with an int total_count. Each WorkItem
 * keeps its ids and counts as Strings and wraps each image in an Imgs holder around an ImageItem.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class UserWorksObject extends BaseObject {
    public Works data;

    public static class Works {
        public ArrayList<WorkItem> news_list;
        public int total_count;
    }

    public static class WorkItem {
        public String newsid;
        public String uid;
        public String content;
        public String ctime;
        public String is_del;
        public String dtime;
        public String rid;
        public String zancount;
        public String comment_count;
        public ArrayList<Imgs> imgs_list;
    }

    public static class Imgs {
        public ImageItem img;
    }
}
