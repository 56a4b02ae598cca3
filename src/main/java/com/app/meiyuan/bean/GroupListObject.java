/*
 * Response whose data is a list of GroupInfoObject.Data groups.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class GroupListObject extends BaseObject {
	public ArrayList<GroupInfoObject.Data> data;
}
