// Stand-in for the Umeng social SDK: SocializeUser, the accounts bound to the current user.
package com.umeng.socialize.bean;

import java.util.List;

public class SocializeUser {
	public List<PlatformAccount> accounts;
	public PlatformAccount defaultAccount;
}
