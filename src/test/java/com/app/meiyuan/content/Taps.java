package com.app.meiyuan.content;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.Screens;

/** A person's taps on what the screens show. */
final class Taps {
	private Taps() {
	}

		static View laidOut(PopupWindow popup) {
		View v = popup.getContentView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, 480, v.getMeasuredHeight());
		return v;
	}

	static void pick(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	static AdapterView<?> findGrid(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = findGrid(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row that holds the view. */
	static void row(View v) {
		View child = v;
		ViewParent p = v.getParent();
		while (!(p instanceof AdapterView)) {
			child = (View) p;
			p = p.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) p;
		int position = list.getPositionForView(child);
		list.performItemClick(child, position, list.getItemIdAtPosition(position));
	}

	/** Types a comment on the comments screen and sends it; the screen clears the box once the server took it. */
	static void comment(Activity comments, String text) {
		TextView box = (TextView) comments.findViewById(R.id.ed_comment);
		box.setText(text);
		comments.findViewById(R.id.tv_comment_btn).performClick();
		Screens.waitFor("the comment sent", () -> box.getText().length() == 0 && Screens.text(comments).contains(text));
	}

	/** Waits as Screens.waitFor does, letting the clock run so that lists lay out what they were given. */
	static void until(String what, java.util.function.BooleanSupplier condition) {
		Screens.waitFor(what, () -> {
			Screens.idleFor(50);
			return condition.getAsBoolean();
		});
	}

}
