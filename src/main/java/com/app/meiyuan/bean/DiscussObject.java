/*
 * Holds a type string and a list of WorksListItemObject posts, under data.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

/**
 * @类描述: 点名讨论实体
 */
public class DiscussObject extends BaseObject {
    public DiscussData data;

    public static class DiscussData {
        public String type;
        public ArrayList<WorksListItemObject> content;
    }
}
