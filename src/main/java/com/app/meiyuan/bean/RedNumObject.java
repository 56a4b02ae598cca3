/*
 * Groups unread counters under data. System messages and pending corrections each carry an int
 * num, while private messages also list the sender uids in from_uid.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class RedNumObject extends  BaseObject{


    public static class SysMsg {
        public int num;//	系统消息数量


    }
    public static class PrivateMsg {
        public ArrayList<String> from_uid;
        public int num;
    }
    public static class CorrectMsg {

        public int num;//	待批改的数量
    }
    public static class RedData {

        public SysMsg sys_msg;
        public PrivateMsg private_msg;
        public CorrectMsg correct_msg;
    }

    public RedData data;
}
