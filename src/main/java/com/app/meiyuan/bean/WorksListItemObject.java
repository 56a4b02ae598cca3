/*
 * Holds the topic works list. data is a WorksItem whose content reuses WorksListHotObject.Works,
 * along with a Catalog and choose_type. Its own Comment, Share and Praise classes mirror those in
 * WorksListHotObject but do not implement Serializable. WorksItem here has no fame_user list.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作品列表--- 话题界面的作品列表
 */
public class WorksListItemObject extends BaseObject implements Serializable {

    public static class Comment {
        public int num;

        @Override
        public String toString() {
            return "Comment{" + "num=" + num + '}';
        }
    }

    public static class Share {
        public int num;
        public String url;

        @Override
        public String toString() {
            return "Share{" + "num=" + num + ", url='" + url + '\'' + '}';
        }
    }

    public static class Praise {
        public int num;
        public boolean flag;

        @Override
        public String toString() {
            return "Praise{" + "num=" + num + ", flag=" + flag + '}';
        }
    }

    /**
     * Has the same three fields as WorksListHotObject.Catalog but is a separate type, so neither
     * can be assigned to the other.
     */
    public static class Catalog implements Serializable {
        public String id;
        public String name;
        public ArrayList<TagGroupObject> tag_group;
    }

    public static class WorksItem implements Serializable {
        public ArrayList<WorksListHotObject.Works> content;
        public Catalog catalog;
        public int choose_type;// 选题 0 标签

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
