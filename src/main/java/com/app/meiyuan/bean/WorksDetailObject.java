/*
 * Holds one work's detail. data.content is a WorksContent with author, catalog, tag, image and
 * location fields, plus Praise, Comment and Share summaries. Every nested class implements
 * Serializable, and the outer class fixes serialVersionUID at 1L so its serial id stays the same
 * across recompiles. The toString methods chain from the outer object down to WorksData, which
 * prints content in the default Object form because WorksContent has no toString.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WorksDetailObject extends BaseObject implements Serializable {
    private static final long serialVersionUID = 1L;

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
     * Keeps likers three ways: plain strings in user, and UserInfoContent objects in both
     * user_list and userinfo. toString prints only num, flag and user.
     */
    public static class Praise implements Serializable {
        public int num;
        public boolean flag;
        public ArrayList<String> user;
        public ArrayList<UserInfoObject.UserInfoContent> user_list;
        public ArrayList<UserInfoObject.UserInfoContent> userinfo;

        @Override
        public String toString() {
            return "Praise{" + "num=" + num + ", flag=" + flag + ", user="
                    + user + '}';
        }
    }

    // 作品详情
    public static class WorksContent implements Serializable {
        public String tid;
        public String avatar;
        public String sname;
        public int ukind;
        public String f_catalog_id;
        public String f_catalog;
        public int lessonid;
        public String s_catalog_id;
        public String s_catalog;
        public String title;
        public String content;
        public ArrayList<String> tags;
        public int genderid;
        public String intro;
        public String uid;
        public String ctime;
        public String utime;
        public ArrayList<ImageItem> imgs;
        public int follow_type;
        public int ukind_verify;
        public String province;
        /**
         * provinceid and professionid are Strings here but ints in RedTeacherObject.TeacherObject,
         * so converting between them needs parsing.
         */
        public String provinceid;
        public int fav;
        public Praise praise;
        public Comment comment;
        public Share share;
        public int picnum;
        public String resource_id;

        public String profession;
        public String professionid;


    }

    public static class WorksData implements Serializable {
        public WorksContent content;

        @Override
        public String toString() {
            return "WorksData{" + "content=" + content + '}';
        }
    }

    public WorksData data;

    @Override
    public String toString() {
        return "WorksDetailObject{" + "data=" + data + '}';
    }
}
