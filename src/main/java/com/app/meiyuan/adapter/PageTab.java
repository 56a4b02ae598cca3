/*
 * Maps each of two pager tabs to its fixed index, the fragment class shown there and its title
 * string resource; position always equals index, and fromIndex turns an index back into its tab.
 */
package com.app.meiyuan.adapter;

import android.support.v4.app.Fragment;

import com.app.meiyuan.R;
import com.app.meiyuan.ui.fragment.CorrectWorkFragment;
import com.app.meiyuan.ui.fragment.FindWorkFriendFragment;

public enum PageTab {
    PAGE_TAB1(0, CorrectWorkFragment.class,
            R.string.correct_work_tab1),
    PAGE_TAB2(1, FindWorkFriendFragment.class,
            R.string.find_friend_tab2);

    public final int index;
    public final Class<? extends Fragment> fragmentClass;
    public final int titleResId;
    public final int position;

    private PageTab(int index,
                    Class<? extends Fragment> fragment, int titleResId) {
        this.index = index;
        this.fragmentClass = fragment;
        this.titleResId = titleResId;
        this.position = index;
    }

    /**
     * Scans the constants in order; any index other than 0 or 1 returns null, so callers must
     * check the result.
     */
    public static final PageTab fromIndex(int index) {
        for (PageTab type : PageTab.values()) {
            if (type.index == index)
                return type;
        }
        return null;
    }
}
