/*
 * Holds a plain list of teacher entries under data. The entries carry many of the same fields as
 * RedTeacherObject.TeacherObject, plus a client-side isChecked flag.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class TuijianTeacherObject extends BaseObject {

    public ArrayList<TeacherData> data;

    public static class TeacherData {
        public String uid;
        public String avatar;
        public String sname;
        public String school;
        public int professionid;
        public int genderid;
        public int provinceid;
        public String status;// 1 老师在线 2老师全忙 3老师不在线
        public String intro;
        /**
         * The flag is a String, so compare it with "0" or "1" as text.
         */
        public String isdrawing;// 0可批改，1不可批改,
        public String issketch;
        public String iscolor;
        public int ukind;
        public int ukind_verify;
        public String isprivate;// 是否竞价老师 0不是 1是
        public String queuenum;// 批改排队人数
        public String correctnum;
        public String gaincoin;// 批改价格
        public int featureflag;// 0 普通类型 1 推荐老师
        public String city;

        public String waiting_correct_count;// 排队批改数量
        /**
         * isChecked starts false for each new entry and is the only boolean in the entry.
         */
        public boolean isChecked;
    }
}
