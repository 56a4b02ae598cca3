// Stand-in for Google Analytics v3 GoogleAnalytics: hands out trackers that record nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class w {
	private static final w instance = new w();
	private final Map<String, ap> trackers = new HashMap<String, ap>();
	private final ac logger = new ac();

	public static w a(Context context) {
		return instance;
	}

	public synchronized ap a(String trackingId) {
		ap tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new ap();
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	/**
	 * The flag is ignored here, whereas the library keeps it and then dispatches no hits.
	 */
	public void a(boolean dryRun) {
	}

	public void b(boolean optOut) {
	}

	public ac h() {
		return logger;
	}
}
