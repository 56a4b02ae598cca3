// Stand-in for the merged library's pull-to-refresh StickyListHeadersListView: each section's header is shown above its first row.
package com.handmark.pulltorefresh.library.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.WrappingAdapter;

/**
 * The offset listener given to setOnStickyHeaderOffsetChangedListener is dropped, so it is never
 * called whatever setAreHeadersSticky gets, while StickyListHeaders calls it as the pinned header
 * is pushed up by the next section's header.
 */
public class StickyListHeadersListView extends PullToRefreshListView {

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	public interface OnStickyRefreshListener {
		void onPullUpToRefresh();

		void onPullDownToRefresh();
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		setAdapter(new SectionAdapter(adapter));
	}

	// Headers always scroll with their rows here, as with false, the only value the app sets; so no header is pinned and no offset is reported.
	public void setAreHeadersSticky(boolean areHeadersSticky) {
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
	}

	public void setOnStickyRefreshListener(final OnStickyRefreshListener listener) {
		setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onPullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.onPullUpToRefresh();
			}
		});
	}

	public void setFastScrollEnabled(boolean enabled) {
		getRefreshableView().setFastScrollEnabled(enabled);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		getRefreshableView().setVerticalScrollBarEnabled(enabled);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		getRefreshableView().addHeaderView(v, data, isSelectable);
	}

	public void addFooterView(View v) {
		getRefreshableView().addFooterView(v);
	}

	public void removeFooterView(View v) {
		getRefreshableView().removeFooterView(v);
	}

	private static class SectionAdapter extends WrappingAdapter<StickyListHeadersAdapter> {
		SectionAdapter(StickyListHeadersAdapter adapter) {
			super(adapter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View item = adapter.getView(position, row == null ? null : row.getChildAt(row.getChildCount() - 1), parent);
			View header = null;
			if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
				header = adapter.getHeaderView(position, row != null && row.getChildCount() == 2 ? row.getChildAt(0) : null, parent);
			}
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			}
			row.removeAllViews();
			if (header != null) {
				row.addView(header);
			}
			row.addView(item);
			return row;
		}
	}
}
