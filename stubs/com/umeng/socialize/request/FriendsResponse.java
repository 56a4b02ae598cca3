// Stand-in for the Umeng social SDK: FriendsResponse, a user's friends on a platform.
package com.umeng.socialize.request;

import com.umeng.socialize.bean.UserInfo;

import java.util.List;

public class FriendsResponse {
	public int statusCode;
	public List<UserInfo> friends;
}
