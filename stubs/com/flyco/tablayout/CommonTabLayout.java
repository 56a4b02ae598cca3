// Stand-in for FlycoTabLayout's CommonTabLayout: tabs with titles and icons that switch the fragments shown in a container.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabStrip {
	private ArrayList<CustomTabEntity> entities = new ArrayList<CustomTabEntity>();
	private int iconGravity = Gravity.TOP;
	private boolean iconVisible = true;

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An empty list here just leaves no tabs, and a null one fails on its size, whereas the
	 * library's setTabData throws IllegalStateException for either.
	 */
	public void setTabData(ArrayList<CustomTabEntity> entities, FragmentActivity activity, int containerId,
			ArrayList<Fragment> fragments) {
		this.entities = entities;
		String[] titles = new String[entities.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = entities.get(i).getTabTitle();
		}
		setTitles(titles);
		setFragments(activity, containerId, fragments);
	}

	public void setIconGravity(int gravity) {
		iconGravity = gravity;
		updateTabs();
	}

	public void setIconVisible(boolean visible) {
		iconVisible = visible;
		updateTabs();
	}

	@Override
	protected void onTabUpdated(TextView tab, int position, boolean selected) {
		CustomTabEntity entity = position < entities.size() ? entities.get(position) : null;
		int res = entity == null ? 0 : selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
		Drawable icon = iconVisible && res != 0 ? getResources().getDrawable(res) : null;
		tab.setCompoundDrawablesWithIntrinsicBounds(iconGravity == Gravity.LEFT ? icon : null,
				iconGravity == Gravity.TOP ? icon : null, iconGravity == Gravity.RIGHT ? icon : null,
				iconGravity == Gravity.BOTTOM ? icon : null);
	}
}
