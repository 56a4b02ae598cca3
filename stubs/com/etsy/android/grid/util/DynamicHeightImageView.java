// Stand-in for Etsy's DynamicHeightImageView: an ImageView that takes the height it is given, so a grid cell has its final size before the image loads.
package com.etsy.android.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {
	private int height;

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeight(int height) {
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (height > 0) {
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}
}
