// Stand-in for the Umeng social SDK: UMWebPage, web-page media whose text is its address.
package com.umeng.socialize.media;

public abstract class l extends b {

	public String k() {
		return c;
	}
}
