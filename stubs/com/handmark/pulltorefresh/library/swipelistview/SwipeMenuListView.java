// Stand-in for SwipeMenuListView: a ListView whose rows, dragged left, show the buttons the SwipeMenuCreator made.
package com.handmark.pulltorefresh.library.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.WrappingAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private Row touchedRow;
	private Row openRow;
	private boolean swiping;
	private float downX;
	private float downY;
	private int downOffset;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			downX = ev.getX();
			downY = ev.getY();
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchedRow = child instanceof Row ? (Row) child : null;
			if (openRow != null && openRow != touchedRow) {
				openRow.setOffset(0);
				openRow = null;
			}
			downOffset = touchedRow == null ? 0 : touchedRow.offset;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (swiping) {
				touchedRow.setOffset((int) Math.max(0, Math.min(touchedRow.menuWidth, downOffset - dx)));
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			// Here the row jumps straight to fully open or closed, judged only by whether the drag
			// passed half the menu width; the library's SwipeMenuListView animates this with a
			// scroller and also opens the menu on a quick fling, which this stub ignores.
			boolean open = touchedRow.offset > touchedRow.menuWidth / 2;
			touchedRow.setOffset(open ? touchedRow.menuWidth : 0);
			openRow = open ? touchedRow : null;
			return true;
		}
		return false;
	}

	private class Row extends FrameLayout {
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout menuView;
		int menuWidth;
		int offset;
		int position;
		View content;

		Row() {
			super(SwipeMenuListView.this.getContext());
			menuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				ImageView button = new ImageView(getContext());
				button.setBackgroundDrawable(item.background);
				button.setImageDrawable(item.icon);
				button.setScaleType(ImageView.ScaleType.CENTER);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							setOffset(0);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
				menuWidth += item.width;
			}
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			setOffset(0);
		}

		void bind(int position, View content) {
			this.position = position;
			if (content != this.content) {
				if (this.content != null) {
					removeView(this.content);
				}
				this.content = content;
				addView(content);
			}
			setOffset(0);
		}

		void setOffset(int offset) {
			this.offset = offset;
			if (content != null) {
				content.setTranslationX(-offset);
			}
			menuView.setTranslationX(menuWidth - offset);
		}
	}

	private class MenuAdapter extends WrappingAdapter<ListAdapter> {
		MenuAdapter(ListAdapter adapter) {
			super(adapter);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : null;
			View content = adapter.getView(position, row != null ? row.content : convertView, parent);
			if (menuCreator == null) {
				return content;
			}
			if (row == null) {
				row = new Row();
			}
			row.bind(position, content);
			return row;
		}
	}
}
