/*
 * Response whose Data holds isavailable, sucprompt, activityid and activityurl.
 */
package com.app.meiyuan.bean;

import java.io.Serializable;

public class ActiveTestObject extends BaseObject {
	public Data data;

	public static class Data implements Serializable {
		public int isavailable;
		public String sucprompt;
		public String activityid;
		public String activityurl;
	}
}
