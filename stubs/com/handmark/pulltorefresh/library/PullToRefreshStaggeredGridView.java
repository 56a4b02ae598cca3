// Stand-in for the merged library's PullToRefreshStaggeredGridView: pull-to-refresh around com.etsy.android.StaggeredGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.etsy.android.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView gridView = new StaggeredGridView(context, attrs);
		gridView.setId(R.id.gridview);
		// The in-list loading frame row, as PullToRefreshListView adds: callers' positions start at 1.
		gridView.addHeaderView(new FrameLayout(context), null, false);
		return gridView;
	}
}
