/*
 * Hosts a four-tab screen whose tabs switch among two CorrectWorkFragment instances, a
 * FindTopTeacherFragment and a FindWorkFriendFragment shown in R.id.fl_change. The first fragment
 * is also kept in correctWorkFragment because its dropDownMenu is driven from here: reselecting
 * the first tab toggles it, and a title tap or the back key closes it when it is open. Selecting
 * any tab but the first shows the search button, which opens SearchActivity with searchId.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.ui.fragment.CorrectWorkFragment;
import com.app.meiyuan.ui.fragment.FindTopTeacherFragment;
import com.app.meiyuan.ui.fragment.FindWorkFriendFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SquareActivity extends BaseActivity implements View.OnClickListener {

    private CommonTabLayout tabLayout;
    /**
     * Order matters: initTabs reads titles at each fragment's index, so this list and titles must
     * stay the same length and in the same order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    CorrectWorkFragment correctWorkFragment ;
    private SquarePagerAdapter pagerAdapter;
    private ImageView searchButton;
    private RelativeLayout titleLayout;
    private ArrayList<CustomTabEntity> tabEntities; // tabEntity的数据的修改通过这里修改
    private String[] titles = {"改画","作品","名师","画友"};
    /**
     * Sent to SearchActivity as "searchid". It is 0 until a tab other than the first is selected,
     * then 1 for any of the other tabs.
     */
    private int searchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field as well as in fragments so the drop-down menu of the first tab can be
        // reached from this activity.
        correctWorkFragment = new CorrectWorkFragment(false);
        setContentView(R.layout.activity_correct_work);
        tabEntities = new ArrayList<>(); // tabEntity的数据的修改通过这里修改
        fragments.add(correctWorkFragment);
        fragments.add(new CorrectWorkFragment(true));
        fragments.add(new FindTopTeacherFragment());
        fragments.add(new FindWorkFriendFragment());

        initViews();
        initPagerAdapter();
        initTabs();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        tabLayout = (CommonTabLayout) findViewById(R.id.tab_correct_work);
        titleLayout.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
    }


    private void initPagerAdapter() {
        pagerAdapter = new SquarePagerAdapter(getSupportFragmentManager());
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        for (int i = 0; i < fragments.size(); i++) {
            // Both stay 0 for every tab but the first.
            int tab_right_select = 0;
            int tab_right_unselect = 0;
            if (i == 0) {
                tab_right_select = R.drawable.ic_jiantou_h2;
                tab_right_unselect = R.drawable.ic_jiantou_n;
            }
            // Only the first tab gets the selected and unselected right-hand icons.
            tabEntities.add(new com.flyco.tablayout.a_2(titles[i], tab_right_select, tab_right_unselect));
        }
        // Passes the tab entries, the container id and the fragment list together, so tab i shows
        // fragments.get(i).
        tabLayout.setTabData(tabEntities, this, R.id.fl_change, fragments);
        tabLayout.setIconGravity(Gravity.RIGHT);
        tabLayout.setIconVisible(true);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.color_black_333333));
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_grey_999999));
        tabLayout.setTextBold(true);
        tabLayout.setTextsize(16);
        tabLayout.setIndicatorHeight(4);
        tabLayout.setIndicatorWidth(54);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The first tab hides search; any other tab shows it and sets searchId to 1, which
                // stays 1 even after returning to the first tab.
                if (position == 0) {
                    searchButton.setVisibility(View.GONE);
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                    searchId = 1;
                }
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting the first tab toggles its drop-down menu; the null check skips this
                // when the fragment has no menu yet.
                if (position == 0 && correctWorkFragment.dropDownMenu != null) {
                    if (correctWorkFragment.dropDownMenu.isShowing()) {
                        correctWorkFragment.dropDownMenu.closeMenu();
                    } else {
                        correctWorkFragment.dropDownMenu.openMenu();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title:
                // A tap on the title bar only closes an open menu and never opens one.
                if (correctWorkFragment.dropDownMenu != null && correctWorkFragment.dropDownMenu.isShowing()) {
                    correctWorkFragment.dropDownMenu.closeMenu();
                }
                break;
            case R.id.iv_search:
                // Built and started from whichever activity AppContext reports as current,
                // carrying searchId as "searchid".
                Intent intent = new Intent(AppContext.getInstance().currentActivity(), SearchActivity.class);
                intent.putExtra("searchid", searchId);
                AppContext.getInstance().currentActivity().startActivity(intent);
                break;
        }

    }

    /**
     * Maps a position to a fragment and a title using the same index into fragments and titles.
     */
    private class SquarePagerAdapter extends FragmentPagerAdapter {

        public SquarePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drop-down menu and consumes the key; only when no menu is open
        // does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (correctWorkFragment.dropDownMenu != null && correctWorkFragment.dropDownMenu.isShowing()) {
                correctWorkFragment.dropDownMenu.closeMenu();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
