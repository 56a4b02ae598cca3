// Stand-in for Google Analytics v3 Logger: nothing is logged.
package com.google.analytics.tracking.android;

public class ac {

	public enum a_2 {
		INFO
	}

	public void a(a_2 level) {
	}
}
