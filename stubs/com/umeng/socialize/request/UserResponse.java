// Stand-in for the Umeng social SDK: UserResponse, the current user as the server gives it.
package com.umeng.socialize.request;

import com.umeng.socialize.bean.SocializeUser;

public class UserResponse {
	public int statusCode;
	public SocializeUser user;
}
