// Stand-in for Umeng's SocializeConfig: holds the single sign-on handlers by their request codes.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.i;

public class n {
	private final SparseArray<i> handlers = new SparseArray<i>();

	public void a(i handler) {
		handlers.put(handler.g(), handler);
	}

	public SparseArray<i> n() {
		return handlers;
	}
}
