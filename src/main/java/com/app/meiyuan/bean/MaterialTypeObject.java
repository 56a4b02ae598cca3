/*
 * Lists material types, each with an int id, a name, tag groups made of named string lists, and an
 * isChecked flag that reads false until set.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class MaterialTypeObject extends BaseObject{
	public static class Tag{
		public String name;
		public ArrayList<String> tag;
	}
	public static class TypeData{
		public int id;
		public String name;
		public boolean isChecked;
		public ArrayList<Tag> tag_group;
	}
	public ArrayList<TypeData> data;
	
}
