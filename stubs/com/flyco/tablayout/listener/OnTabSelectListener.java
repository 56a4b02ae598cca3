// Stand-in for FlycoTabLayout's OnTabSelectListener; callers implement either the readable or the short names.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
	default void onTabSelect(int position) {
		a(position);
	}

	default void onTabReselect(int position) {
		b(position);
	}

	default void a(int position) {
	}

	default void b(int position) {
	}
}
