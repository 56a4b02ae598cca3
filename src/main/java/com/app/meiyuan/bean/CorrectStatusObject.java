/*
 * Holds only a correction status int and a uid, under data.
 */
package com.app.meiyuan.bean;

public class CorrectStatusObject extends BaseObject{

	public Data data;
	
	public static class Data {
		public int status;
		public String uid;
	}
}
