// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a swipe menu.
package com.handmark.pulltorefresh.library.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	private final Context context;
	Drawable background;
	Drawable icon;
	int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setIcon(int resId) {
		icon = context.getResources().getDrawable(resId);
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
