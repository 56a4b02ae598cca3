// Stand-in for the Umeng social SDK: CustomPlatform under its readable name, a platform button with its gray icon and click listener.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;

public class SnsPlatform extends b {
	public int mGrayIcon;
	public int grayIconRes;
	public int grayIcon;
	public OnSnsPlatformClickListener mClickListener;
	public OnSnsPlatformClickListener clickListener;

	public SnsPlatform(String key, String showWord, int icon) {
		super(key, showWord, icon);
	}
}
