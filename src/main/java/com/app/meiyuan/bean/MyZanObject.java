/*
 * Holds one ZanItem with a zanid, a tid and a list of WorksListHotObject.Works.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyZanObject extends BaseObject implements Serializable{
	public ZanItem data;
	public static class ZanItem implements Serializable{
		public ArrayList<WorksListHotObject.Works> tweetinfo;
		public String zanid;
		public String tid;
		@Override
		public String toString() {
			// Prints the works list in ArrayList's format, beside zanid and tid.
			return "ZanItem [content=" + tweetinfo + ", zanid=" + zanid
					+ ", tid=" + tid + "]";
		}
		
	}
}
