package com.app.meiyuan.widgets.popmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drops a menu view down from its top edge over a dimmed mask; tapping the mask closes it. The
 * menu layer sits above any children the layout gives this view.
 */
public class DropDownMenu extends FrameLayout {

	private FrameLayout menuLayer;

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropDownMenu(View menuView) {
		if (menuLayer != null) {
			removeView(menuLayer);
		}
		menuLayer = new FrameLayout(getContext());
		View mask = new View(getContext());
		mask.setBackgroundColor(0x88000000);
		mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		menuLayer.addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menuLayer.addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		menuLayer.setVisibility(GONE);
		addView(menuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void openMenu() {
		if (menuLayer != null) {
			menuLayer.setVisibility(VISIBLE);
		}
	}

	public void closeMenu() {
		if (menuLayer != null) {
			menuLayer.setVisibility(GONE);
		}
	}

	public boolean isShowing() {
		return menuLayer != null && menuLayer.getVisibility() == VISIBLE;
	}
}
