package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One resource as four ImageInfo variants n, s, t and l, plus resource_id, content and taginfos.
 * Each TagInfos holds the tag's uid, avatar and text, and tagx, tagy, totalw and totalh as
 * integers.
 */
public class ImageItem implements Serializable {
	public ImageInfo n;
	public ImageInfo s;
	public ImageInfo t;
	public ImageInfo l;
	public String resource_id;
	public String content;
	public ArrayList<TagInfos> taginfos;

	public static class TagInfos implements Serializable {
		public String tagid;
		public String rid;
		public String uid;
		public String avatar;
		public int ukind;
		public int ukind_verify;
		public String tagcontent;
		public int tagx;
		public int tagy;
		public int totalw;
		public int totalh;
	}
}
