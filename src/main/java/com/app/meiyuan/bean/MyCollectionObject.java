/*
 * Wraps a list of CollectionObjectItemObject entries in data.content.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class MyCollectionObject extends BaseObject {

	public static class Data {
		public ArrayList<CollectionObjectItemObject> content;
	}

	public Data data;
}
