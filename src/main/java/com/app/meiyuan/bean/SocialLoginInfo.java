/*
 * Plain holder of id, oauth_type, unionid, access_token and profile strings; not a BaseObject.
 */
package com.app.meiyuan.bean;

public class SocialLoginInfo {
	public String id;
	public String oauth_type;
	public String unionid;
	public String access_token;
	public String location;
	public String description;
	public String screen_name;
	public String profile_image_url;
}
