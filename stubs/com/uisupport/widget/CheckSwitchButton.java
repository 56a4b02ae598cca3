// Stand-in for the uisupport CheckSwitchButton: an on/off toggle that behaves as a CheckBox.
package com.uisupport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
