/*
 * Response whose data.content is a list of UserInfoContent profiles.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class UserListObject extends BaseObject {
	public Data data;

	public static class Data {
		public ArrayList<UserInfoObject.UserInfoContent> content;
	}
}
