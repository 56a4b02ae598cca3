// Stand-in for Etsy's StaggeredGridView: a list that lays its adapter's items out in columns, with header and footer views and item positions counted as ListView counts them.
package com.etsy.android;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Unlike Etsy's grid, which puts each item in its shortest column, this stub fills rows left to
 * right, each row as tall as its tallest cell, so the columns do not stagger.
 */
public class StaggeredGridView extends ListView {
	private final int columnCount;
	private ListAdapter items;
	private OnItemClickListener itemClickListener;

	private final DataSetObserver itemsObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rows.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			rows.notifyDataSetInvalidated();
		}
	};

	private final BaseAdapter rows = new BaseAdapter() {
		@Override
		public int getCount() {
			return items == null ? 0 : (items.getCount() + columnCount - 1) / columnCount;
		}

		@Override
		public Object getItem(int row) {
			return row;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int row) {
			return false;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout line = (LinearLayout) convertView;
			if (line == null) {
				line = new LinearLayout(getContext());
				line.setTag(new int[columnCount]);
			}
			int[] types = (int[]) line.getTag();
			View[] old = new View[columnCount];
			for (int c = 0; c < columnCount; c++) {
				old[c] = line.getChildAt(c);
			}
			line.removeAllViews();
			for (int c = 0; c < columnCount; c++) {
				final int position = row * columnCount + c;
				View cell;
				if (position < items.getCount()) {
					int type = items.getItemViewType(position);
					cell = items.getView(position, type >= 0 && types[c] == type ? old[c] : null, line);
					types[c] = type;
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null) {
								itemClickListener.onItemClick(StaggeredGridView.this, v,
										getHeaderViewsCount() + position, items.getItemId(position));
							}
						}
					});
				} else {
					cell = new View(getContext());
					types[c] = -2;
				}
				line.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			return line;
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int count = attrs == null ? 2 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "column_count", 2);
		columnCount = Math.max(1, count);
		setDivider(null);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (items != null) {
			items.unregisterDataSetObserver(itemsObserver);
		}
		items = adapter;
		if (items != null) {
			items.registerDataSetObserver(itemsObserver);
		}
		super.setAdapter(items == null ? null : rows);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void c(View footer) {
		addFooterView(footer);
	}

	public void d(View footer) {
		removeFooterView(footer);
	}

	public int getDistanceToTop() {
		View first = getChildAt(0);
		return first == null ? 0 : first.getTop() - getFirstVisiblePosition() * first.getHeight();
	}
}
