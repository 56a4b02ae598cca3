/*
 * Shows a pull-to-refresh grid of lessons for one main type and one sub type, both passed as
 * arguments. requestLessons posts to subgetnew for the first page, or to subgetold with the last
 * lesson id to page on. The loading flag lets only one request run at a time, and requestHandler
 * clears it before handing a good reply to showLessons. showLessons replaces or extends lessons
 * and turns pull-up off once a page comes back empty. Tapping a lesson opens its detail screen for
 * a logged-in user, or else the login screen.
 */
package com.app.meiyuan.ui.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.MoreDrawingAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.MoreDrawingObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.apache.http.Header;

public class MoreDrawingListFragment extends BaseFragment {

    private String subTypeId;
    private String mainTypeId;

    private PullToRefreshGridView refreshView;
    private MoreDrawingAdapter adapter;

    /**
     * loadingOld records whether the request in flight pages on, for showLessons; loading is true
     * from sending a request until its reply or failure.
     */
    private boolean loadingOld = false;
    private boolean loading = false;
    private ArrayList<MoreDrawingObject.Lesson> lessons = new ArrayList<MoreDrawingObject.Lesson>();

    /**
     * Android recreates fragments through the public no-argument constructor, so the ids must
     * travel in the arguments Bundle rather than in fields.
     */
    public MoreDrawingListFragment() {
    }

    public MoreDrawingListFragment(String subid, String mainid) {
        super();
        Bundle args = new Bundle();
        args.putString("subid", subid);
        args.putString("mainid", mainid);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_drawing, null);
        // The ids are read here, so they are null until onCreateView runs; requestLessons sends
        // them as given.
        subTypeId = getArguments().getString("subid");
        mainTypeId = getArguments().getString("mainid");
        initViews(view);
        requestLessons(false, "");
        return view;
    }

    private void initViews(View view) {
        refreshView = (PullToRefreshGridView) view.findViewById(R.id.more_grideview);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull-down always restarts from the first page.
                requestLessons(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pages on from the last lesson's id; with an empty list there is nothing to page
                // from, so the refresh is just ended.
                if (lessons != null && lessons.size() > 0) {
                    requestLessons(true, lessons.get(lessons.size() - 1).lessonid);
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });

        refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Reaching the last item pages on the same way as a pull-up.
                if (lessons != null && lessons.size() > 0) {
                    requestLessons(true, lessons.get(lessons.size() - 1).lessonid);
                }
            }
        });
        GridView gridview = refreshView.getRefreshableView();
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MoreDrawingAdapter(lessons);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen needs a logged-in user; without user data the login screen
                // opens instead.
                if (SessionManager.getInstance().getUserData() != null) {

                    Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), FollowDrawingDetailActivity.class);
                    // The position is used directly as the index into lessons.
                    intent.putExtra("lessonid", lessons.get(position).lessonid);
                    AppContext.getInstance().getCurrentActivity().startActivity(intent);
                } else {
                    SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
                }
            }
        });
    }

    private void requestLessons(boolean isOld, String lasttid) {
        // While a request is in flight any further call is dropped; a last-item event that fires
        // during a pull-up load sends nothing.
        if (loading) {
            return;
        }
        loading = true;
        loadingOld = isOld;
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.meiyuanbang.com";
        param.putBodyParam("token", SessionManager.getInstance().getSession());

        if (!isOld) {
            param.path = "/v1_3/lesson/subgetnew";
        } else {
            param.path = "/v1_3/lesson/subgetold";
            // The cursor is sent only when it is non-empty.
            if (!TextUtils.isEmpty(lasttid)) {
                param.putBodyParam("lastid", lasttid);
            }
        }

        param.putBodyParam("maintypeid", mainTypeId);
        param.putBodyParam("rn", "12");
        param.putBodyParam("subtypeid", subTypeId);

        HttpRequests.post(param, requestHandler);
    }

    private AsyncHttpResponseHandler requestHandler = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable e) {
            loading = false;
            Toaster.showToast("获取数据失败");
            refreshView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String str) {

            // The flag and the refresh indicator are reset before parsing, so an empty or
            // unreadable body still lets the next request through.
            loading = false;
            refreshView.onRefreshComplete();
            if (!TextUtils.isEmpty(str)) {
                MoreDrawingObject object = null;
                try {
                    object = JSONObject.parseObject(str, MoreDrawingObject.class);
                } catch (JSONException e) {
                }

                // A parse error leaves object null and gets its own message; a reply with a
                // non-zero errno gets the general failure message.
                if (object == null) {
                    Toaster.showToast("数据解析失败");
                } else {
                    if (object != null && object.errno == 0) {
                        showLessons(object);
                    } else {
                        Toaster.showToast("获取数据失败");
                    }
                }
            }
        }


    };

    private void showLessons(MoreDrawingObject object) {
        if (object == null || object.data == null) {
            return;
        } else {

            // A fresh page replaces the list and turns pull-up back on after an earlier empty page
            // disabled it.
            if (!loadingOld) {
                lessons.clear();
                refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // An empty page means the end was reached, so pull-up stays disabled until the next
            // fresh load.
            if (object.data.lessonlist.size() == 0) {
                Toaster.showToast("没有更多");
                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Appending after the clear makes a fresh page the whole list and an old page an
            // extension of it.
            lessons.addAll(object.data.lessonlist);
            adapter.notifyDataSetChanged();
            refreshView.onRefreshComplete();
        }
    }


}
