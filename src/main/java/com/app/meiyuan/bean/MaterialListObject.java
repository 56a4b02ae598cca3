/*
 * Groups material images under six categories, each a flat list of its own class. All six classes
 * hold the same img and name strings but are distinct types, so an entry from one list cannot be
 * stored in another.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class MaterialListObject extends BaseObject{
	public static class Sketch{
		public String img;
		public String name;
	}
	public static class ColorPainting{
		public String img;
		public String name;
	}
	public static class Design{
		public String img;
		public String name;
	}
	public static class Creation{
		public String img;
		public String name;
	}
	public static class Photo{
		public String img;
		public String name;
	}
	public static class QuickSketch{
		public String img;
		public String name;
	}
	/**
	 * Unlike MaterialListBObject, each list here is flat, so one index such as sketch.get(2)
	 * reaches an entry.
	 */
	public static class Content{
		public ArrayList<Sketch> sketch;
		public ArrayList<ColorPainting> color_painting;
		public ArrayList<Creation> creation;
		public ArrayList<Photo> photo;
		public ArrayList<QuickSketch> quick_sketch;
		public ArrayList<Design> design;
	}
	public static class Data{
		public Content content;
	}
	public Data data;
	
	
}
