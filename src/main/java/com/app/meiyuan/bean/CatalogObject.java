/*
 * Holds a two-level catalog of top categories and subcategories, where each subcategory carries
 * named tag groups, and turns one subcategory's groups into TagGroup objects. findTagGroups walks
 * the arrays by name: first the top category, then the subcategory, then it copies each tag group.
 * The arrays start empty, so a freshly built object loops over nothing rather than hitting null.
 */
package com.app.meiyuan.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.meiyuan.tag.TagGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * desc:分类及标签数据
 * 
 */
public class CatalogObject extends BaseObject {

	public TopCatalogObject[] data = new TopCatalogObject[0];

	/**
	 * Returns an empty list when either name matches nothing. If several entries share a name, the
	 * last match wins, because the loops keep scanning after a hit. Example: top "A" holding
	 * second "B" with two tag groups yields two TagGroups in array order.
	 */
	public List<TagGroup> findTagGroups(String catalogTopName, String catalogSecondName) {
		ArrayList<TagGroup> tagGroups = new ArrayList<TagGroup>();
		TopCatalogObject catalogTopFind = null;
		for (TopCatalogObject catalogTop : data) {
			// A null catalogTopName matches nothing, because equals returns false for null.
			if (catalogTop.name.equals(catalogTopName)){
				catalogTopFind =  catalogTop;
			}
		}
		if(catalogTopFind != null){
			SecondCatalogObject catalogSecondFind = null;
			for (SecondCatalogObject catalogSecond : catalogTopFind.catalog) {
				if (catalogSecond.name.equals(catalogSecondName)){
					catalogSecondFind =  catalogSecond;
				}
			}
			if(catalogSecondFind != null){
				for (TagObject tagObject : catalogSecondFind.tagGroup) {
					// Arrays.asList wraps the tag array as a fixed-size list backed by that array,
					// so no copy is made.
					TagGroup tagGroup = new TagGroup(tagObject.name, Arrays.asList(tagObject.tag));
					tagGroups.add(tagGroup);
				}
			}
		}
		
		return tagGroups;
	}

	public static class TopCatalogObject {

		public int id = 0;
		public String name = "";

		public SecondCatalogObject[] catalog = new SecondCatalogObject[0];
	}

	public static class SecondCatalogObject {

		public int id = 0;
		public String name = "";

		/**
		 * fastjson maps the JSON key tag_group onto this field.
		 */
		@JSONField(name = "tag_group")
		public TagObject[] tagGroup = new TagObject[0];
	}

	public static class TagObject {
		public String[] tag = new String[0];
		public String name = "";
	}
}
