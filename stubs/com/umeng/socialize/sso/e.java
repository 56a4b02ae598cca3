// Stand-in for Umeng's SinaSsoHandler.
package com.umeng.socialize.sso;

public class e extends i {

	@Override
	public int g() {
		return 5659;
	}
}
