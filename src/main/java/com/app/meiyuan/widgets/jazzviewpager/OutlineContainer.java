package com.app.meiyuan.widgets.jazzviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that wraps one JazzyViewPager page.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
