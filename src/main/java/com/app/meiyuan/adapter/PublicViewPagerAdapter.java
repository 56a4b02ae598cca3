/*
 * Shows a list of ready-made views as ViewPager pages, one page per view, and each page's key
 * object is the view itself, which isViewFromObject compares by identity. The adapter keeps the
 * caller's list rather than a copy, so the page count and positions follow that list.
 */
package com.app.meiyuan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page per view of the list. The list may be refilled in place; notifyDataSetChanged then
 * drops the pages whose views left it.
 */
public class PublicViewPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public PublicViewPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // indexOf matches with equals. A view that is no longer in the list gets POSITION_NONE, so
        // the pager drops its page after notifyDataSetChanged.
        int position = views.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view may still sit in another parent, for example after a data change. addView
        // throws IllegalStateException for a child that already has a parent, so the view is
        // detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
