/*
 * Holds a list of ad banner entries in data. Each Content keeps its type, image, five param
 * strings and a desc, which the inline notes tie to the jump type. Only Content implements
 * Serializable.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HeadAdList extends BaseObject {

	public static class Content implements Serializable {
		public String typeid;// 广告类型
		public String topimage;// 图片地址
		public String param1;// 跳转类型
		public String param2;// url跳转地址时对应URL地址
		public String param3;// 跳转类型为5或6时对应ID
		public String param4;// 大师作品分类ID
		public String param5;// 课程相关分类ID
		public String desc;// 自定义跳转url地址时分享浮层文字描述

		@Override
		public String toString() {
			// Lists every field in a fixed bracketed form and prints null for unset ones, so an
			// empty instance gives Content [typeid=null, topimage=null, ...].
			return "Content [typeid=" + typeid + ", topimage=" + topimage
					+ ", param1=" + param1 + ", param2=" + param2 + ", param3="
					+ param3 + ", param4=" + param4 + ", param5=" + param5
					+ ", desc=" + desc + "]";
		}

	}

	public static class Data {
		public ArrayList<HeadAdList.Content> content;
	}

	public Data data;

}
