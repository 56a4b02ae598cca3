/*
 * Holds the discovery page: a list of activities and a list of top image strings. Only Act
 * implements Serializable, with serialVersionUID fixed at 1; Data and the outer class do not.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoveryListObject extends BaseObject {
	public Data data;

	public static class Data {
		public ArrayList<Act> act;
		public ArrayList<String> topimage;
	}

	public static class Act implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id; //资讯id
		public String imgurl; //新活动图标地址
		public String title; //活动标题
		public String desc; //活动描述内容
		public String like_count; //活动参加人数
		public String is_new; //标识是否为最新资讯
		public String detialurl;//活动详情url
	}

}
