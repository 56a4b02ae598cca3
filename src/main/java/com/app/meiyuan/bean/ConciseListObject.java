/*
 * Holds a news list response: data wraps a list of Concise items, each with int ids and counters,
 * text fields, a URL, a like flag and a list of attached images. The outer class implements
 * Serializable, but ConciseItem and Concise do not declare it.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConciseListObject extends BaseObject implements Serializable{
	public ConciseItem data;
	
	public static class ConciseItem {
		public ArrayList<Concise> content;

		@Override
		public String toString() {
			// A null content list prints as null.
			return "ConciseItem [content=" + content + "]";
		}
	}
	
	/**
	 * 新闻Item实体
	 */
	public static class Concise {

		public int newsid;
		public int catid;
		public int listorder;
		public int hits;
		public int cmtcount;
		public int supportcount;
		public String title;
		public String thumb;
		public String keywords;
		public String desc;		//用于简讯
		public String username; // 用于简讯
		
		public String ctime;	//时间
		public String utime;//用于简讯
		public String url; //新闻Url
		/**
		 * A plain boolean, so it reads false until it is set.
		 */
		public boolean isZan; //是否已点赞
		
		//资讯中带的图
		public List<ImageItems> imgs;
		
		@Override
		public String toString() {
			// Prints all sixteen fields, with imgs printed through the list's own toString.
			return "Concise [newsid=" + newsid + ", catid=" + catid
					+ ", listorder=" + listorder + ", hits=" + hits
					+ ", cmtcount=" + cmtcount + ", supportcount="
					+ supportcount + ", title=" + title + ", thumb=" + thumb
					+ ", keywords=" + keywords + ", desc=" + desc
					+ ", username=" + username + ", ctime=" + ctime
					+ ", utime=" + utime + ", url=" + url + ", isZan=" + isZan
					+ ", imgs=" + imgs + "]";
		}

	}
}
