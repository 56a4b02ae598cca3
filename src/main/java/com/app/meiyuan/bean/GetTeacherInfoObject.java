/*
 * Carries one teacher's record in data, with counts, status and per-category flags all kept as
 * Strings; both classes declare Serializable.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

public class GetTeacherInfoObject extends BaseObject implements Serializable {
	public static class Data implements Serializable {
		public String gaincoin;
		public String uid;
		public String status;
		public String correctnum;
		public String queuenum;
		public String iscolor;
		public String issketch;
		public String isdrawing;
		public String isprivate;
	}

	public Data data;
}
