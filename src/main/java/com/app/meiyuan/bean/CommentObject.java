/*
 * Holds a comment-list response: errno from BaseObject and a data block with a type string and a
 * list of comments. Each comment carries its ids, the author's display data, the reply target,
 * user level fields and two audio resources, resource and voice, both CommentResourceObject.
 * CollectionObjectItemObject reuses the nested CommentContent for its reply list.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class CommentObject extends BaseObject{

	public CommentData data;
	
	
	@Override
	public String toString() {
		return "CommentObject{" +
				"errno=" + errno +
				", data=" + data +
				'}';
	}




	public static class CommentData{
		public ArrayList<CommentContent> content;
		public String type;


		@Override
		public String toString() {
			return "CommentData{" +
					"content=" + content +
					", type='" + type + '\'' +
					'}';
		}



	}
	
	public static class CommentContent {

		public String cid;	//评论id
		public String uid;	//用户id
		public String sname;	//用户昵称
		public String content;	//评论内容
		public String ctime;	//回复时间
		
        public int ctype;     //评论类型
        public String reply_uid;  //回复用户id
        public String reply_cid; //  回复用户评论id
        
		public int featureflag;
		public String reply_sname;
		public int ukind;
		public int ukind_verify;
		
		
		public String avatar;	//用户头像
		
		//音频评论
		public CommentResourceObject resource;
		public CommentResourceObject voice;
		
		public String tid;
		@Override
		public String toString() {
			// Omits ctype, featureflag, resource and voice from the printed text.
			return "CommentContent [cid=" + cid + ", uid=" + uid + ", sname="
					+ sname + ", content=" + content + ", ctime=" + ctime
					+ ", reply_uid=" + reply_uid + ", reply_cid="
					+ reply_cid + ", ukind=" + ukind + ", ukind_verify="
					+ ukind_verify + ", reply_sname=" + reply_sname
					+ ", tid=" + tid + ", avatar=" + avatar + "]";
		}
		
	}
}
