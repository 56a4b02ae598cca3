// Stand-in for Google Analytics v3 GAServiceManager: nothing is dispatched.
package com.google.analytics.tracking.android;

public class s {
	private static final s instance = new s();

	public static s a() {
		return instance;
	}

	public void a(int dispatchPeriodSeconds) {
	}
}
