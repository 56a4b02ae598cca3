/*
 * Reuses WorksListHotObject.Works for the topic's works list, so topic lists and hot lists share
 * one item type.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

/**
 * 话题对象
 */
public class TopicsObject extends BaseObject {
    public TopicData data;

    public static class TopicData {
        public ArrayList<WorksListHotObject.Works> content;
    }

}
