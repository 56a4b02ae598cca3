/*
 * Holds a works list page. data is a WorksItem with the works in content, a Catalog with tag
 * groups, a choose_type switch and a fame_user list. Works is the shared item type, also used by
 * TopicsObject and WorksListItemObject. It carries author fields, images both as imgs_list and as
 * a single imgs, praise, comment and share summaries, correction data and an embedded
 * comment_list. All nested classes implement Serializable.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作品列表
 */
public class WorksListHotObject extends BaseObject implements Serializable {

    public static class Comment implements Serializable {
        public int num;

        @Override
        public String toString() {
            return "Comment{" + "num=" + num + '}';
        }
    }

    public static class Share implements Serializable {
        public int num;
        public String url;

        @Override
        public String toString() {
            return "Share{" + "num=" + num + ", url='" + url + '\'' + '}';
        }
    }

    /**
     * Unlike WorksDetailObject.Praise, this Praise has no user string list, and its toString
     * leaves out user_list.
     */
    public static class Praise implements Serializable {
        public int num;
        public boolean flag;
        public ArrayList<UserInfoObject.UserInfoContent> user_list;

        @Override
        public String toString() {
            return "Praise{" + "num=" + num + ", flag=" + flag + '}';
        }
    }

    public static class Catalog implements Serializable {
        public String id;
        public String name;
        public ArrayList<TagGroupObject> tag_group;
    }

    /**
     * Several flags are ints that default to 0 (fav, istag, is_digest, is_top, type), while
     * is_recommand is a String, so the two kinds need different checks.
     */
    public static class Works implements Serializable {
        public String tid;
        public String comment_num;
        public String fid;
        public String avatar;
        public String sname;
        public String content;
        public String ctime;
        public String utime;
        public int picnum;
        public ArrayList<ImageItem> imgs_list;
        public ImageItem imgs;
        public int fav;
        public int istag;
        public ArrayList<String> tags;
        public Praise praise;
        public Comment comment;
        public Share share;
        public String title;
        public String uid;
        public int genderid;
        public String profession;
        public String professionid;
        public int follow_type;
        public String f_catalog_id;
        public String f_catalog;
        public String s_catalog;
        public int ukind;
        public int ukind_verify;
        public int is_digest;//是否被加精
        public int featureflag;
        public String is_recommand;//是否推荐
        public int is_top;//是否置顶

        /**
         * The default is 0, so an item counts as ordinary unless type is set to 1.
         */
        public int type;//0  普通，1 请求首页刷新

        public int lessonid;
        public String province;
        public String gender;
        public String gradeid;
        public String remain_coin;//批改改币
        public String intro;

        public String correctid;
        /**
         * correctid and correct hold the correction linked to the work and are both null when
         * unset.
         */
        public CorrectObject correct;

        public ArrayList<CommentObject.CommentContent> comment_list;

    }

    public static class WorksItem implements Serializable {
        public ArrayList<Works> content;
        public Catalog catalog;
        public int choose_type;// 选题0关闭，1打开
        public ArrayList<UserInfoObject.UserInfoContent> fame_user;

        @Override
        public String toString() {
            return "WorksItem{" + "content=" + content + ", choose_type="
                    + choose_type + '}';
        }
    }

    public WorksItem data;

    @Override
    public String toString() {
        return "WorksListItemObject{" + "data=" + data + '}';
    }
}
