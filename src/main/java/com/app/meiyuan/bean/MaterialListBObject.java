/*
 * Groups material images under six categories. Each category is a list of rows, and each row is a
 * List of ImgObj name and img pairs, so reaching one image takes two indexes, as in
 * sketch.get(0).get(1).
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;
import java.util.List;

public class MaterialListBObject extends BaseObject {

	public static class ImgObj {
		public String name;
		public String img;
	}

	public static class Content {
		public ArrayList<List<MaterialListBObject.ImgObj>> sketch;
		public ArrayList<List<MaterialListBObject.ImgObj>> color_painting;
		public ArrayList<List<MaterialListBObject.ImgObj>> design;
		public ArrayList<List<MaterialListBObject.ImgObj>> creation;
		public ArrayList<List<MaterialListBObject.ImgObj>> photo;
		public ArrayList<List<MaterialListBObject.ImgObj>> quick_sketch;
	}

	public static class Data {
		public MaterialListBObject.Content content;
	}
	
	public Data data;
}
