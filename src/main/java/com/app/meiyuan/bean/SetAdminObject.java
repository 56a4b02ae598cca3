/*
 * Response whose data carries a single isadmin integer.
 */
package com.app.meiyuan.bean;

public class SetAdminObject extends BaseObject {
	public Data data;

	public static class Data {
		public int isadmin;
	}
}
