/*
 * Shows a four-page swipeable welcome guide and then leaves it for HomeActivity. initGuidePages
 * builds every page from one layout and keeps them in pageViews, which GuidePagerAdapter hands to
 * the pager by index. There are two ways out, and both start HomeActivity with the same slide-left
 * animation and then finish this activity. One is the close button on the last page. The other is
 * a leftward drag on that page, which onTouch detects on top of the pager's own swiping.
 */
package com.app.meiyuan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.widgets.jazzviewpager.JazzyViewPager;
import com.app.meiyuan.widgets.jazzviewpager.OutlineContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 
 */
public class GuideActivity extends BaseActivity implements View.OnTouchListener {

	public static final String TAG2 = GuideActivity.class.getSimpleName();
	/**
	 * X coordinate in pixels of the last ACTION_DOWN. onTouch compares each move against it.
	 */
	float touchStartX;
	/**
	 * Index of the page last selected, updated by the page-change listener.
	 */
	int currentPage;
	private JazzyViewPager viewPager = null;
	/**
	 * Holds the guide pages, filled in initGuidePages. A page's position in the pager is its index
	 * in this list, and getCount returns its size.
	 */
	private List<View> pageViews = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Must follow initViewPager, because initGuidePages uses viewPager, which stays null until
		// then.
		initViewPager();
		initGuidePages();
		
	}


	/**
	 * Lint warns when a touch listener never calls performClick. onTouch only watches the drag and
	 * never calls it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	protected void initViewPager() {
		viewPager = (JazzyViewPager) this.findViewById(R.id.main_container);
		viewPager.setOnTouchListener(this);
	}

	protected void initGuidePages() {

		// Inflated with no parent. GuidePagerAdapter.instantiateItem attaches each page to the
		// pager when it is needed.
		View v1 = LayoutInflater.from(this).inflate(R.layout.guide_page_last,
				null);
		((ImageView) v1.findViewById(R.id.iv_guide_last))
				.setImageResource(R.drawable.wel_1);
		// Hidden on the first three pages, so only the last page offers the close button.
		v1.findViewById(R.id.iv_guide_close).setVisibility(View.GONE);
		pageViews.add(v1);

		View v2 = LayoutInflater.from(this).inflate(R.layout.guide_page_last,
				null);
		((ImageView) v2.findViewById(R.id.iv_guide_last))
				.setImageResource(R.drawable.wel_2);
		v2.findViewById(R.id.iv_guide_close).setVisibility(View.GONE);
		pageViews.add(v2);

		View v3 = LayoutInflater.from(this).inflate(R.layout.guide_page_last,
				null);
		((ImageView) v3.findViewById(R.id.iv_guide_last))
				.setImageResource(R.drawable.wel_3);
		v3.findViewById(R.id.iv_guide_close).setVisibility(View.GONE);
		pageViews.add(v3);
		
		View v4 = LayoutInflater.from(this).inflate(R.layout.guide_page_last,
				null);
		((ImageView) v4.findViewById(R.id.iv_guide_last))
				.setImageResource(R.drawable.wel_4);
		// On the last page the close button keeps the visibility set in the layout. A click on it
		// leaves the guide for HomeActivity.
		View btClose = v4.findViewById(R.id.iv_guide_close);
		pageViews.add(v4);
		btClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForClass(HomeActivity.class);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				GuideActivity.this.finish();
			}
		});

		// The page listener and the transition effect are set before the adapter, so the first
		// page is shown with them in place.
		balloviewPagerListener();
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		viewPager.setAdapter(new GuidePagerAdapter());
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// -1 and -1 are MATCH_PARENT for width and height, so each page fills the pager.
			container.addView(pageViews.get(position), -1, -1);
			viewPager.setObjectForPosition(pageViews.get(position),
					position);
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Removes the view that the pager mapped to this position. The page itself stays in
			// pageViews for reuse.
			arg0.removeView(viewPager.findViewFromObject(arg1));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// The pager may report a page inside an OutlineContainer wrapper, so the wrapper's
			// first child is the one compared with the stored page.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

	}

	private void balloviewPagerListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A leftward drag of more than 100 px from the down point, while the fourth page
			// (index 3) is shown, leaves the guide. For example, down at x=500 and a move to x=380
			// gives 120 and triggers it. The index must track the number of pages added in
			// initGuidePages. Once it is leaving, later moves of the same drag start nothing.
			if (touchStartX - event.getX() > 100) {
				if (viewPager.getCurrentItem() == 3 && !isFinishing()) {
					startActivityForClass(HomeActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			}
			break;
		default:
			break;
		}
		// Returns false so the pager still gets every event and keeps swiping normally.
		return false;
	}
}
