/*
 * Holds a list of follow results, each pairing a follow_uid string with an int type.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class FollowResultObject extends BaseObject {

	public static class FollowResultData {
		public int type;
		public String follow_uid;
	}

	public ArrayList<FollowResultData> data;
}
