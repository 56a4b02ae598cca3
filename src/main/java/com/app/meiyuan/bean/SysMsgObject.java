/*
 * Holds one page of system messages. SysMsgData gives the type, a has_more int for paging and
 * msg_list. Each SysMsgContent names its sender through FromUser and carries read state, digest, a
 * jump target and a tid.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class SysMsgObject extends BaseObject {

    public SysMsgData data;

    public static class SysMsgData {
        public String type;
        public int has_more;
        public ArrayList<SysMsgContent> msg_list;
    }

    public static class SysMsgContent {
        public String sys_msg_id;
        public FromUser from_user;
        public String ctime;
        public String timestamp;
        public String type;
        public String action_type;
        public String action_content;
        public String is_read;
        public String digest;
        public String jump;
        public String tid;
    }

    public static class FromUser {
        public String avatar;
        public String uid;
        public String sname;
    }
}
