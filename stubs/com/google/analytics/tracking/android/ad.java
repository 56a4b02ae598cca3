// Stand-in for Google Analytics v3 MapBuilder: builds hits for a tracker that sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class ad {

	public static ad b() {
		return new ad();
	}

	public static ad a(String category, String action, String label, Long value) {
		return new ad();
	}

	public Map<String, String> a() {
		return new HashMap<String, String>();
	}
}
