/*
 * Holds a news list page: a total count and news items, each with ids, text, zan state, times, a
 * deletion marker, a share URL and ImageItem_v2 pictures.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class DynamicObject extends BaseObject {
	public Works data;

	public static class Works {
		public int total_count;
		public ArrayList<WorkItem> news_list;
	}

	public static class WorkItem {
		public String newsid;// 动态id
		public String uid;// 用户id
		public String content;// 动态文字内容
		/**
		 * isZan and zancount are typed as boolean and int, while comment_count stays a string.
		 */
		public boolean isZan;//是否点赞
		public int zancount;//赞数量
		public String ctime;// 动态创建时间
		public String comment_count;//动态评论数量
		
		public String dtime;// 动态删除时间
		public String is_del;// 是否删除
		public String share_url;// h5分享地址
		public String rid;
		
		public ArrayList<ImageItem_v2> imgs_list;
	}
}
