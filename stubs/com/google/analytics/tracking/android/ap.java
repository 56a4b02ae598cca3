// Stand-in for Google Analytics v3 Tracker: takes fields and hits and sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class ap {

	public void a(String key, String value) {
	}

	public void set(String key, String value) {
	}

	public void a(Map<String, String> hit) {
	}
}
