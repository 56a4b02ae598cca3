/*
 * Holds one news batch whose String type selects how its WorksListItemObject content list is read,
 * so callers compare it with "0", "1" or "2" as text.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class NewsObject extends BaseObject{
	public NewsData data;
	public static class NewsData{
		/**
		 * 0表示是普通的评论和点赞消息，1是表示美圆君发来的系列评语，2是大师批改后推送的给用户的教程以及被关注的消息
		 */
		public String type;
		/**
		 * 如果type是0或1：如果是0就是普通的点赞和评论消息，如果是1就是涂色类的评语信息
		 * 如果是2是轮询推送过来的已经被批改的作品
		 */
		public ArrayList<WorksListItemObject> content;
	}
}
