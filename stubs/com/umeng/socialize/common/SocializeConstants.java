// Stand-in for the Umeng social SDK: SocializeConstants, the current user's id (none until set).
package com.umeng.socialize.common;

public class SocializeConstants {
	public static String USER_ID = "";
}
