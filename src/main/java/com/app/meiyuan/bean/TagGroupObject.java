/*
 * A named group of tag strings; both WorksListHotObject.Catalog and WorksListItemObject.Catalog
 * hold lists of these.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

/**
 * 标签集合
 */
public class TagGroupObject extends BaseObject {
    public String name;
    public ArrayList<String> tag;
}
