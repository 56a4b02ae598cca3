// Stand-in for the Umeng social SDK: CustomPlatform, a platform button with its gray icon and click listener.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener;

public class b {
	public int d;
	public OnSnsPlatformClickListener k;

	public b(String key, String showWord, int icon) {
	}
}
