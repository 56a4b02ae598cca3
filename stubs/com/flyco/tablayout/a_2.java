// Stand-in for FlycoTabLayout's TabEntity: a CustomTabEntity from a title and two icon resources.
package com.flyco.tablayout;

import com.flyco.tablayout.listener.CustomTabEntity;

public class a_2 implements CustomTabEntity {
	private final String title;
	private final int selectedIcon;
	private final int unselectedIcon;

	public a_2(String title, int selectedIcon, int unselectedIcon) {
		this.title = title;
		this.selectedIcon = selectedIcon;
		this.unselectedIcon = unselectedIcon;
	}

	@Override
	public String getTabTitle() {
		return title;
	}

	@Override
	public int getTabSelectedIcon() {
		return selectedIcon;
	}

	@Override
	public int getTabUnselectedIcon() {
		return unselectedIcon;
	}
}
