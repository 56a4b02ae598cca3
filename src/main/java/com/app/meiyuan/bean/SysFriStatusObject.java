/*
 * Reports two badge states, for system messages and for friend messages. Each has an int is_red
 * flag and an int count num, and both default to 0 when unset.
 */
package com.app.meiyuan.bean;

public class SysFriStatusObject extends BaseObject {

    public StatusData data;

    public static class StatusData{
        public StatusSys sys_msg;
        public StatusFriend friend_msg;
    }

    public static class StatusSys{
        public int is_red;
        public int num;
    }
    public static class StatusFriend{
        public int is_red;
        public int num;
    }
}
