/*
 * Response whose data carries a single is_prize integer.
 */
package com.app.meiyuan.bean;

public class EggObject extends BaseObject {
	public Data data;

	public static class Data {
		public int is_prize;
	}
}
