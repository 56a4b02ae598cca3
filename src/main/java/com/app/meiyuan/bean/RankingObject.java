/*
 * Holds a ranking page: a top_img plus three ranked lists under ranking_list. Each list holds
 * RankingDataObj entries with a user id, name, image, ranking and gift, all kept as Strings.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class RankingObject extends BaseObject {

    public RankingData data;

    public static class RankingData {
        public String top_img;
        public RankData ranking_list;
    }

    public static class RankData {
        public ArrayList<RankingDataObj> mingshi;//明师接口
        public ArrayList<RankingDataObj> renqi;//人气老师接口
        public ArrayList<RankingDataObj> shoulu;//收录篇数接口
    }

    public static class RankingDataObj {
        public String userimg;
        public String userid;
        public String username;
        public String ranking;
        public String gift;
    }
}
