/*
 * Pages through a fixed list of prepared ImageViews, one per page, with adLists holding the target
 * for the page at the same index. instantiateItem adds a page's view to the pager and attaches a
 * click handler that opens a screen according to that ad's typeid. The view itself serves as the
 * page key, and destroyItem removes it again by position.
 */
package com.app.meiyuan.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.HeadAdList.Content;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.ui.ActivityDetialActivity;
import com.app.meiyuan.ui.ArticleDetailActivity;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.UserHomeActivity;
import com.app.meiyuan.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	/**
	 * The page views are built by the caller; this adapter only adds them to the pager, removes
	 * them and sets their click handlers.
	 */
	private List<ImageView> pageViews;
	private List<Content> adLists = new ArrayList<Content>();
	/**
	 * typeId, param1 and param2 are shared by all pages and are overwritten on each click before
	 * use.
	 */
	private String typeId;
	private String param1;
	private String param2;	
    public ViewPagerAdapter(List<ImageView> pageViews,List<Content> adLists) {
    	this.pageViews = pageViews;
    	this.adLists = adLists;
	}
	
	@Override
	public int getCount() {
		// The page count comes from the views, so adLists needs an entry for every page that can
		// be tapped.
		return pageViews.size();
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page's view itself, so a page matches its key only by
		// identity.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(pageViews.get(arg1));
	}

	@Override
	public Object instantiateItem(View arg0, final int position) {
		((ViewPager) arg0).addView(pageViews.get(position));
		// index is captured so that the click handler reads the ad at the same position as the
		// page that was tapped.
		final int index = position;
		pageViews.get(position).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				typeId = adLists.get(index).typeid;
				// typeid "1" opens a web page from param1, "2" opens a lesson using param1 as its
				// id, "3" passes param1 and param2 as a web url and a news id, "4" opens an
				// article from param1, and "5" opens a user's home page. Any other typeid does
				// nothing.
				if (typeId.equals("1")) {
					param1 = adLists.get(index).param1;
					Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(),WebViewActivity.class);
					intent.putExtra("url", param1);
					AppContext.getInstance().getCurrentActivity()
							.startActivity(intent);
				} else if (typeId.equals("2")) {
					param2 = adLists.get(index).param1;
					Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), FollowDrawingDetailActivity.class);
					intent.putExtra("lessonid", param2);
					AppContext.getInstance().getCurrentActivity().startActivity(intent);
				} else if (typeId.equals("3")) {
					param1 = adLists.get(index).param1;
					param2 = adLists.get(index).param2;
					Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), ActivityDetialActivity.class);
					intent.putExtra("weburl", param1);
					intent.putExtra("newsid", param2);
					AppContext.getInstance().getCurrentActivity().startActivity(intent);
				} else if (typeId.equals("4")) {
					param1 = adLists.get(index).param1;
					Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), ArticleDetailActivity.class);
					intent.putExtra("weburl", param1);
					AppContext.getInstance().getCurrentActivity().startActivity(intent);
				} else if (typeId.equals("5")) {
					// Type "5" needs a login; logged-out users are sent to the login screen
					// instead, and param1 is then used as the uid.
					if (!SessionManager.getInstance().isLoggedIn()) {
						SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
					} else {
						param2 = adLists.get(index).param1;
						Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), UserHomeActivity.class);
					    intent.putExtra("uid", param2);
					    AppContext.getInstance().getCurrentActivity().startActivity(intent);
					}
				}
			}
		});
		return pageViews.get(position);
	}
}
