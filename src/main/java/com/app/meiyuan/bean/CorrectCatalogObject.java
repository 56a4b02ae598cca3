/*
 * Holds a two-level subject tree for correction tasks: top groups with a subid, a name and a child
 * array, and children with only a subid and a name. Unlike CatalogObject, its ids are strings and
 * its names start as null.
 */
package com.app.meiyuan.bean;

/**
 * @类描述: 任务科目实体
 */
public class CorrectCatalogObject extends BaseObject {
    public TopCatalogObject[] data = new TopCatalogObject[0];

    public static class TopCatalogObject {
        public String name;//组名
        public String subid;//子目录ID
        public SecondCatalogObject[] catalog = new SecondCatalogObject[0];
    }

    public static class SecondCatalogObject {
        public String subid;//子目录ID
        public String name;//组名
    }
}
