/*
 * Holds one zancount, kept as a string, under data.
 */
package com.app.meiyuan.bean;

public class DyZanObject extends BaseObject {

	public Data data;

	public static class Data {
		public String zancount;
	}
}
