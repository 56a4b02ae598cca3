// Stand-in for Umeng's SocializeConfig: holds the single sign-on handlers by their request codes, the selected platform and the registered share listeners.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.i;

import java.util.ArrayList;
import java.util.List;

public class n {
	private static com.umeng.socialize.bean.i selected;
	private final SparseArray<i> handlers = new SparseArray<i>();
	final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	public void a(i handler) {
		handlers.put(handler.g(), handler);
	}

	public SparseArray<i> n() {
		return handlers;
	}

	public void b(SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void e(com.umeng.socialize.bean.i platform) {
		selected = platform;
	}

	public static com.umeng.socialize.bean.i o() {
		return selected;
	}
}
