/*
 * Holds a comment-detail response: errno, inherited from BaseObject, and a data block with a type
 * string and a list of comments. Each comment keeps ids, the author's display data, the reply
 * target, a feature flag and a resource string, and each of the three types has its own toString.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class CommentDetailObject extends BaseObject{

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

		public String cid;
		public String uid;
		public String sname;
		public String content;
		public String ctime;
		/**
		 * ctype is a String here, while CommentObject.CommentContent declares it as an int.
		 */
		public String ctype;
		public String reply_uid;
		public String reply_cid;
		public int featureflag;
		public String reply_sname;
		public int ukind;
		public int ukind_verify;
		public String avatar;
		/**
		 * resource is a plain String here, whereas CommentObject.CommentContent holds a
		 * CommentResourceObject.
		 */
		public String resource;

		@Override
		public String toString() {
			// Leaves out featureflag, ukind and ukind_verify, so they never appear in the printed
			// output.
			return "CommentContent [cid=" + cid + ", uid=" + uid + ", sname="
					+ sname + ", content=" + content + ", ctime=" + ctime
					+ ", ctype=" + ctype + ", resource=" + resource + ", avatar="
					+ avatar + ", reply_uid=" + reply_uid + ", reply_cid="
					+ reply_cid + ", reply_sname=" + reply_sname + "]";
		}
	}
}
