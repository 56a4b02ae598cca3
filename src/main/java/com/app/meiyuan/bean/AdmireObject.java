/*
 * Response whose data carries only a message string besides errno.
 */
package com.app.meiyuan.bean;

public class AdmireObject extends BaseObject {
	public Data data;

	public static class Data {
		public String message;
	}
}
