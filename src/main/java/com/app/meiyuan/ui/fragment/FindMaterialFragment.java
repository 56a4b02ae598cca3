/*
 * Builds material category tabs from the server. loadMaterialTypes posts the session token, and on
 * errno 0 the callback creates one MaterialListFragment per returned type. Each fragment gets an
 * mlevel argument parsed from the type's subid. The titles and fragments, in the same order, are
 * handed to the tab layout together with the pager. Each child's scroll deltas are forwarded to
 * scrollListener, which the host must set before any child scrolls.
 */
package com.app.meiyuan.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.FindMaterialInfo;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.HackyViewPager;
import com.flyco.tablayout.SlidingSubTabLayout;
import com.flyco.tablayout.a.b;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 素材分类Fragment
 */
public class FindMaterialFragment extends BaseFragment {
    private SlidingSubTabLayout tabLayout;
    private HackyViewPager viewPager;
    private LinearLayout tabContainer;
    private int titlebarHeight;
    private String[] tabTitles;
    /**
     * Cleared and rebuilt on each successful response, so it always matches the latest type list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Must be set through setScrollListener before a child page scrolls, since the forwarding
     * callback calls it without a null check.
     */
    public ScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material, null);
        bindViews(view);
        setupTabs();
        loadMaterialTypes();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews(View view) {
        tabLayout = (SlidingSubTabLayout) view.findViewById(R.id.tab_fragment_material);
        viewPager = (HackyViewPager) view.findViewById(R.id.vp_fragment_material);

        tabContainer = (LinearLayout) view.findViewById(R.id.ll_tab);

        titlebarHeight = getResources().getDimensionPixelSize(R.dimen.common_titlebar_height);

        // ViewPager raises limits below 1 to 1, so one page on each side is still kept.
        viewPager.setOffscreenPageLimit(0);
    }

    float offsetX, offsetY;
    float scrollOffset;

    private void setupTabs() {
       
        tabLayout.setTextSelectColor(getResources().getColor(R.color.square_textcolor_selected));
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_text_666666));
        // tab点击监听
        tabLayout.setOnTabSelectListener(new b() {

            @Override
            public void a(int position) {
             
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void b(int position) {
                tabLayout.setCurrentTab(position);
            }
        });
    }

    final float scrollThreshold = 8;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 请求主菜单列表
     */
    private void loadMaterialTypes() {
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.example";
        param.path = "/v1_3/material/maintypelist";

        // The token goes in the query string even though the request is sent with post.
        param.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.post(param, responseCallback);
    }

    private AsyncHttpResponseHandler responseCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            Toaster.showToast("获取数据失败");
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String data) {
            if (!TextUtils.isEmpty(data)) {
                FindMaterialInfo resp = null;
                try {
                    resp = JSONObject.parseObject(data, FindMaterialInfo.class);
                } catch (JSONException e) {
                }
                if (resp == null) {
                    Toaster.showToast("获取数据失败");
                } else {
                    if (resp.errno == 0) {
                        fragments.clear();
                        // Array index i and fragments index i describe the same type, so tab i
                        // shows fragment i.
                        tabTitles = new String[resp.data.typelist.size()];
                        for (int i = 0; i < tabTitles.length; i++) {
                            tabTitles[i] = resp.data.typelist.get(i).name;
                            // 添加
                            MaterialListFragment fragment = new MaterialListFragment();
                            Bundle arguments = new Bundle();
                            // subid must be numeric: parseInt throws NumberFormatException, which
                            // the JSONException catch above does not cover.
                            arguments.putInt("mlevel",
                                    Integer.parseInt(resp.data.typelist.get(i).subid));
                            fragment.setArguments(arguments);
                            fragment.setScrollListener(new MaterialListFragment.ScrollListener() {

                                @Override
                                public void onScrolled(float delY) {
                                    // Passes the child's vertical delta straight to the host's
                                    // listener.
                                    scrollListener.onScrollChanged(delY);
                                }
                            });

                            fragments.add(fragment);
                        }
                        // Called after the loop so the tab layout receives the complete title
                        // array and fragment list at once.
                        tabLayout.a(viewPager, tabTitles, getActivity(),
                                fragments);
                    } else {
                        Toaster.showToast("获取数据失败");
                    }
                }
            }

        }
    };

    /**
     * Call before the types load so scroll events from the created pages have a receiver.
     */
    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public static interface ScrollListener {
        void onScrollChanged(float delY);
    }
}
