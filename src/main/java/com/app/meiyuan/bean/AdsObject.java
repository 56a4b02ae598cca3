/*
 * Holds an ad list response: a status code, a message and a list of ad entries, each with ids, a
 * position, title, remark, a target URL and an image URL, all as strings.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class AdsObject extends BaseObject {
	
	public int errno;
	public String msg;
	public ArrayList<AdsData> data;
	
	@Override
	public String toString() {
		// Printing data goes through ArrayList's own toString, which calls AdsData.toString on
		// each entry; a null list prints as null.
		return "AdsObject [errno=" + errno + ", msg=" + msg + ", data=" + data
				+ "]";
	}

	public static class AdsData {
		public String id;
		public String postion;
		public String rel_id;
		public String title;
		public String remark;
		public String go_url;
		public String img_url;
		@Override
		public String toString() {
			return "AdsData [id=" + id + ", postion=" + postion + ", rel_id="
					+ rel_id + ", title=" + title + ", remark=" + remark
					+ ", go_url=" + go_url + ", img_url=" + img_url + "]";
		}
		
	}
}
