/*
 * Holds a list of UserInfoObject.UserInfoContent entries in data, on top of BaseObject.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class FindUserListObject extends BaseObject {
	public ArrayList<UserInfoObject.UserInfoContent> data;
}
