// Stand-in for the merged FlycoTabLayout's SlidingSubTabLayout: a scrollable row of title tabs kept in step with a ViewPager of fragments.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;

public class SlidingSubTabLayout extends TabStrip implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;

	public SlidingSubTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(ViewPager viewPager, String[] titles, FragmentActivity activity, ArrayList<Fragment> fragments) {
		setViewPager(viewPager, titles, activity, fragments);
	}

	public void setViewPager(ViewPager viewPager, final String[] titles, FragmentActivity activity,
			final ArrayList<Fragment> fragments) {
		this.viewPager = viewPager;
		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		viewPager.setOnPageChangeListener(this);
		setTitles(titles);
		setCurrentTab(viewPager.getCurrentItem());
	}

	@Override
	public void setCurrentTab(int position) {
		super.setCurrentTab(position);
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentTab(position);
	}

	/**
	 * Scroll offsets are ignored here, so the indicator jumps when a page is selected instead of
	 * following the swipe as in FlycoTabLayout.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
