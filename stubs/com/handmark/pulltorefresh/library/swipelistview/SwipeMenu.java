// Stand-in for SwipeMenuListView's SwipeMenu: the buttons shown when a row is swiped.
package com.handmark.pulltorefresh.library.swipelistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
