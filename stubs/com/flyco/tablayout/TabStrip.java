// Stand-in for FlycoTabLayout's shared tab-strip behaviour: a row of title tabs that switches on tap, tells its listener and shows the matching fragment.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public abstract class TabStrip extends HorizontalScrollView implements View.OnClickListener {
	private final LinearLayout tabs;
	private final Paint indicatorPaint = new Paint();
	private final float density;
	protected int currentTab;
	private int selectColor = Color.WHITE;
	private int unselectColor = 0xAAFFFFFF;
	private boolean bold;
	private float textSize = 14;
	private float indicatorHeight;
	private float indicatorWidth;
	private OnTabSelectListener listener;
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;

	public TabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		indicatorHeight = 2 * density;
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
	}

	protected void setTitles(String[] titles) {
		tabs.removeAllViews();
		int padding = (int) (10 * density);
		for (String title : titles) {
			TextView tab = new TextView(getContext());
			tab.setText(title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tab.setOnClickListener(this);
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		currentTab = Math.max(0, Math.min(currentTab, titles.length - 1));
		updateTabs();
	}

	protected void setFragments(FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
		this.fragmentManager = activity.getSupportFragmentManager();
		this.fragments = fragments;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			transaction.add(containerId, fragments.get(i));
			if (i != currentTab) {
				transaction.hide(fragments.get(i));
			}
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		int position = tabs.indexOfChild(v);
		if (position == currentTab) {
			if (listener != null) {
				listener.onTabReselect(position);
			}
		} else {
			setCurrentTab(position);
			if (listener != null) {
				listener.onTabSelect(position);
			}
		}
	}

	public void setCurrentTab(int position) {
		boolean changed = position != currentTab;
		currentTab = position;
		updateTabs();
		if (changed && fragments != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			for (int i = 0; i < fragments.size(); i++) {
				if (i == position) {
					transaction.show(fragments.get(i));
				} else {
					transaction.hide(fragments.get(i));
				}
			}
			transaction.commit();
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	protected void updateTabs() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			boolean selected = i == currentTab;
			tab.setTextColor(selected ? selectColor : unselectColor);
			tab.setTypeface(null, bold && selected ? Typeface.BOLD : Typeface.NORMAL);
			onTabUpdated(tab, i, selected);
		}
		View tab = tabs.getChildAt(currentTab);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	protected void onTabUpdated(TextView tab, int position, boolean selected) {
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	public void setTextSelectColor(int color) {
		selectColor = color;
		updateTabs();
	}

	public void setTextUnselectColor(int color) {
		unselectColor = color;
		updateTabs();
	}

	public void setTextBold(boolean bold) {
		this.bold = bold;
		updateTabs();
	}

	public void setTextsize(float sp) {
		textSize = sp;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		}
	}

	public void setIndicatorHeight(float dp) {
		indicatorHeight = dp * density;
		invalidate();
	}

	public void setIndicatorWidth(float dp) {
		indicatorWidth = dp * density;
		invalidate();
	}

	/**
	 * The indicator takes the selected text colour here, while FlycoTabLayout gives the indicator
	 * a colour of its own, set apart from the text colours.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(currentTab);
		if (tab != null && indicatorHeight > 0) {
			float width = indicatorWidth > 0 ? indicatorWidth : tab.getWidth();
			float left = tabs.getLeft() + tab.getLeft() + (tab.getWidth() - width) / 2;
			indicatorPaint.setColor(selectColor);
			canvas.drawRect(left, getHeight() - indicatorHeight, left + width, getHeight(), indicatorPaint);
		}
	}
}
