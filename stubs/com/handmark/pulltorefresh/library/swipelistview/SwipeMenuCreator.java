// Stand-in for SwipeMenuListView's SwipeMenuCreator: fills the menu of each row.
package com.handmark.pulltorefresh.library.swipelistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
