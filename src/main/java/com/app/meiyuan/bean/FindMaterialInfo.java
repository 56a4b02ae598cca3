/*
 * Holds a material catalog as nested lists: a total number, then types, each with subcatalogs,
 * each with named tag groups of strings. It follows CatalogObject's three levels but uses lists,
 * string ids and the raw field name tag_group instead of an annotation.
 */
package com.app.meiyuan.bean;

import java.util.List;

public class FindMaterialInfo extends BaseObject {

    public DataEntity data;

    public static class DataEntity {

        public String totalnum;
        public List<TypelistEntity> typelist;

    }

    public static class TypelistEntity {

        public String subid;
        public String name;
        public List<CatalogEntity> catalog;

    }

    public static class CatalogEntity {

        public String subid;
        public String name;
        public List<TagGroupEntity> tag_group;

    }

    public static class TagGroupEntity {

        public String name;
        public List<String> tag;

    }
}
