/*
 * Holds three teacher lists returned together under data: default_correct, has_correct and
 * system_recommend, each made of TeacherObject entries. TeacherObject mixes server fields, such as
 * price, queue length and status codes, with client-only fields (type, arrow_drwable, more,
 * showMore) that views fill in. Every field is public and also has a getter and setter that read
 * and write it directly, so both access styles see the same value.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class RedTeacherObject extends BaseObject {
    public RedTeacherData data;

    /**
     * Any of the three lists is null if it was never assigned, so check before iterating.
     */
    public static class RedTeacherData {
        public ArrayList<TeacherObject> default_correct;//默认老师
        public ArrayList<TeacherObject> has_correct;
        public ArrayList<TeacherObject> system_recommend;

        /**
         * The setter stores the given list itself, not a copy, so later changes to that list show
         * through data.
         */
        public ArrayList<TeacherObject> getHas_correct() {
            return has_correct;
        }

        public void setHas_correct(ArrayList<TeacherObject> has_correct) {
            this.has_correct = has_correct;
        }

        public ArrayList<TeacherObject> getSystem_recommend() {
            return system_recommend;
        }

        public void setSystem_recommend(ArrayList<TeacherObject> system_recommend) {
            this.system_recommend = system_recommend;
        }

        public ArrayList<TeacherObject> getDefault_correct() {
            return default_correct;
        }

        public void setDefault_correct(ArrayList<TeacherObject> default_correct) {
            this.default_correct = default_correct;
        }
    }

    /**
     * One teacher entry. Ids and codes such as professionid, ukind, provinceid, genderid,
     * featureflag and type are ints that default to 0 when not set. Prices and counts such as
     * gaincoin, queuenum and correctnum are Strings and need parsing before arithmetic.
     */
    public static class TeacherObject {

        public String uid;//	老师ID
        public String sname;//	老师姓名
        public String intro;//	老师简介
        public String city;//	老师城市
        public String avatar;//	老师头像
        public String school;//	老师学校
        /**
         * professionid is an int here, while ProfessionObject.Data.professionid is a String, so
         * matching the two needs a conversion such as String.valueOf.
         */
        public int professionid;//	老师专业ID
        public int ukind;//	老师认证类型
        public int ukind_verify;//	老师认证类型标识
        public int provinceid;//	老师省份ID
        public int genderid;//	老师性别
        /**
         * The three drawing-type flags are Strings, one for each painting kind.
         */
        public String isdrawing;//	素描绘画类型
        public String iscolor;//	色彩绘画类型
        public String issketch;//	速写绘画类型
        public String gaincoin;//	老师普通批改价格
        /**
         * Because the field is a String, compare it with "1", not with an int.
         */
        public String isprivate;//	老师是否竞价：0不竞价，1竞价
        /**
         * Also a String code, so a check for hidden teachers compares against "3".
         */
        public String status;//	老师状态：1开启，2不接受新单，3隐藏
        public String queuenum;//	批改排队人数
        public String correctnum;
        public int featureflag;//	老师记录类型：0普通，1推荐
        public String waiting_correct_count;// 排队批改数量

        /**
         * Defaults to 0, which is neither of the two listed values, so reading code must treat 0
         * as unset.
         */
        public int type;//消息 1、官方/2、老师，前端需求要

        public int arrow_drwable;//个人中心设置：升降箭头
        public String more;//个人中心设置："更多"
        /**
         * showMore defaults to false. isShowMore and setShowMore use the boolean getter naming,
         * unlike the getX methods around them.
         */
        public boolean showMore;

        /**
         * None of these accessors validates or converts its value, and any of them accepts null.
         */
        public String getUid() {
            return uid;
        }

        public boolean isShowMore() {
            return showMore;
        }

        public void setShowMore(boolean showMore) {
            this.showMore = showMore;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSname() {
            return sname;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getMore() {
            return more;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public int getArrow_drwable() {
            return arrow_drwable;
        }

        public void setArrow_drwable(int arrow_drwable) {
            this.arrow_drwable = arrow_drwable;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public int getFeatureflag() {
            return featureflag;
        }

        public void setFeatureflag(int featureflag) {
            this.featureflag = featureflag;
        }

        public String getIssketch() {
            return issketch;
        }

        public void setIssketch(String issketch) {
            this.issketch = issketch;
        }

        public String getIsdrawing() {
            return isdrawing;
        }

        public void setIsdrawing(String isdrawing) {
            this.isdrawing = isdrawing;
        }

        public String getIscolor() {
            return iscolor;
        }

        public void setIscolor(String iscolor) {
            this.iscolor = iscolor;
        }

        public String getGaincoin() {
            return gaincoin;
        }

        public void setGaincoin(String gaincoin) {
            this.gaincoin = gaincoin;
        }

        public String getQueuenum() {
            return queuenum;
        }

        public void setQueuenum(String queuenum) {
            this.queuenum = queuenum;
        }

        public String getCorrectnum() {
            return correctnum;
        }

        public void setCorrectnum(String correctnum) {
            this.correctnum = correctnum;
        }

        public String getIsprivate() {
            return isprivate;
        }

        public void setIsprivate(String isprivate) {
            this.isprivate = isprivate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWaiting_correct_count() {
            return waiting_correct_count;
        }

        public void setWaiting_correct_count(String waiting_correct_count) {
            this.waiting_correct_count = waiting_correct_count;
        }

        /**
         * The int getters return 0 for fields never assigned, which looks the same as a real code
         * of 0.
         */
        public int getProfessionid() {
            return professionid;
        }

        public void setProfessionid(int professionid) {
            this.professionid = professionid;
        }

        public int getGenderid() {
            return genderid;
        }

        public void setGenderid(int genderid) {
            this.genderid = genderid;
        }

        public int getProvinceid() {
            return provinceid;
        }

        public void setProvinceid(int provinceid) {
            this.provinceid = provinceid;
        }

        public int getUkind() {
            return ukind;
        }

        public void setUkind(int ukind) {
            this.ukind = ukind;
        }

        public int getUkind_verify() {
            return ukind_verify;
        }

        public void setUkind_verify(int ukind_verify) {
            this.ukind_verify = ukind_verify;
        }

    }
}
