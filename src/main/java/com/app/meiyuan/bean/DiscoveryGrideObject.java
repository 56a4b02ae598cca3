/*
 * Holds a list of activity entries, each Serializable, with an icon URL, a title, an is_new marker
 * and a detail URL, all as strings.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoveryGrideObject extends BaseObject {
	
	public ArrayList<Act> data;
	public static class Act implements   Serializable{
		public String imgurl; //新活动图标地址
		public String title; //活动标题
		public String is_new; //标识是否为最新资讯
		public String detail_url;
	}
}
