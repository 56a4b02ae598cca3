/*
 * Hosts two tabs, one for finding material and one for drawing along, in a SegmentTabLayout that
 * swaps their fragments in a single container, plus a search button. The first tab's fragment
 * reports scroll values, which slide the content area up by as much as one title bar height and
 * back down again. The selected tab sets the search type that the search button hands to
 * SearchActivity.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.ui.fragment.FindMaterialFragment;
import com.app.meiyuan.ui.fragment.FollowDrawingFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MaterialActivity extends BaseActivity implements View.OnClickListener {

	private SegmentTabLayout tabLayout;
	private ArrayList<CustomTabEntity> tabItems;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private String[] tabTitles = { "找素材", "跟着画" };

	private ImageView searchButton;
	private RelativeLayout headerView;
	private LinearLayout contentView;
	/**
	 * 2 for the first tab and 3 for the second, sent to SearchActivity as the "searchid" extra; it
	 * starts at 2 to match tab 0.
	 */
	private int searchType = 2;
	/**
	 * The last scroll value reported by the fragment, used to turn each new report into a delta.
	 */
	float lastScrollY;
	final float maxDistance = 8;
	private FindMaterialFragment materialFragment;
	private int titleBarHeight;

	/**
	 * headerOffset follows upward movement and may run past -titleBarHeight, while contentOffset
	 * holds the clamped value actually applied. Each branch resyncs the other, so a change of
	 * direction takes effect at once.
	 */
	float headerOffset;
	float contentOffset;
	boolean pendingRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_material);
		titleBarHeight = getResources().getDimensionPixelSize(R.dimen.common_titlebar_height);
		materialFragment = new FindMaterialFragment();
		fragments.add(materialFragment);

		// 随列表滚动平移内容区，最多上移一个标题栏的高度
		materialFragment.setScrollListener(new FindMaterialFragment.ScrollListener() {
			@Override
			public void onScrollChanged(float scrollState) {

				// A drop in the reported value gives a positive delta and moves the content up by
				// a third of it. With a title bar height of 120 and both offsets at 0, a delta of
				// 90 gives -30, and further deltas stop at -120. A negative delta moves the
				// content back down by a third of the delta, stopping at 0.
				float scrolly = lastScrollY - scrollState;
				Log.e("scrolly", scrolly + "");
				if (scrolly > 0) {
					headerOffset -= scrolly / 3.0f;
					com.nineoldandroids.view.ViewHelper.setTranslationY(contentView, Math.max(headerOffset, -titleBarHeight));
					contentOffset = Math.max(headerOffset, -titleBarHeight);
				} else if (scrolly < 0) {
					contentOffset -= scrolly / 3.0f;
					com.nineoldandroids.view.ViewHelper.setTranslationY(contentView, Math.min(contentOffset, 0));
					headerOffset = Math.min(contentOffset, 0);
				}

				lastScrollY = scrollState;
				headerView.postInvalidate();

			}
		});

		// Fragments are added in tab order, and initViews pairs them with tabTitles by index, so
		// the two must stay the same length.
		fragments.add(new FollowDrawingFragment());

		initViews();
		initTabs();
	}

	private void initViews() {
		tabLayout = (SegmentTabLayout) findViewById(R.id.tab_fragment_material);
		tabItems = new ArrayList<CustomTabEntity>();
		for (int i = 0; i < fragments.size(); i++) {
			tabItems.add(new com.flyco.tablayout.a_2(tabTitles[i], 0, 0));
		}
		tabLayout.setTabData(tabTitles, this, R.id.material_content, fragments);

		searchButton = (ImageView) findViewById(R.id.iv_search);
		searchButton.setOnClickListener(this);
		headerView = (RelativeLayout) findViewById(R.id.header_view);
		// The scroll listener set in onCreate uses contentView and headerView, and they are
		// assigned only here.
		contentView = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void initTabs() {
		tabLayout.setTextSelectColor(getResources().getColor(R.color.white));
		tabLayout.setTextUnselectColor(getResources().getColor(R.color.square_textcolor_selected));
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

			// 当标签被点击后触发相应的
			@Override
			public void onTabSelect(int position) {
				if (position == 0) {
					searchType = 2;
				} else if (position == 1) {
					searchType = 3;
				}
			}

			// 当标签被第二次点击后触发相应的
			@Override
			public void onTabReselect(int position) {

			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_search:
			Intent intent = new Intent(AppContext.getInstance().getCurrentContext(), SearchActivity.class);
			intent.putExtra("searchid", searchType);
			AppContext.getInstance().getCurrentContext().startActivity(intent);
			break;
		}
	}

}
