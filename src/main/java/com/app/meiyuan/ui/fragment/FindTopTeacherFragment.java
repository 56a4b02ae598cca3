/*
 * Shows a pull-to-refresh list of top teachers fetched from the server in pages. onCreateView
 * builds the list and starts the first load. Pull-down calls loadTeachers(false, "") for the
 * newest page, while pull-up and reaching the last row call loadTeachers(true, uid), using the uid
 * of the last shown entry as the cursor. loadTeachers records the request kind in loadingOld and
 * loading, and the shared responseHandler reads these back when the reply arrives. showTeachers
 * then replaces or appends to teacherWorks, the same list the adapter wraps, and tapping a row
 * opens that user's home page, or the login screen when no user data is held.
 */
package com.app.meiyuan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.TopTeacherListAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.WorksListPalaceObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.UserHomeActivity;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 *
 * <b>说明：</b> 找老师大师界面fragment
 */
public class FindTopTeacherFragment extends BaseFragment {

    private PullToRefreshListView teacherListView;//大师列表
    private TopTeacherListAdapter teacherAdapter;// 大师adapter
    /**
     * True while the request in flight asks for older entries; showTeachers reads it to choose
     * between appending to the list and replacing it.
     */
    private boolean loadingOld = false;
    /**
     * Set by loadTeachers and cleared by either response callback; onLastItemVisible checks it so
     * that scrolling to the end does not send a second request while one is pending.
     */
    private boolean loading = false;
    /**
     * Shared with teacherAdapter, which is built on this same list, so changes here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<WorksListPalaceObject.Works> teacherWorks = new ArrayList<WorksListPalaceObject.Works>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_teacher, null);
        initView(view);
        // The first load fetches the newest page and sends no cursor.
        loadTeachers(false, "");
        return view;
    }

    private void initView(View view) {
        teacherListView = (PullToRefreshListView) view.findViewById(R.id.top_teacher_listview);
        teacherListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The last-updated label shows the current date and time in abbreviated form.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 下拉刷新
                loadTeachers(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                if (teacherWorks != null && teacherWorks.size() > 0) {
                    loadTeachers(true, teacherWorks.get(teacherWorks.size() - 1).uid);
                }
            }
        });
        teacherListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                teacherListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 上拉加载更多
                if (!loading && teacherListView.getMode() == PullToRefreshBase.Mode.BOTH
                        && teacherWorks != null && teacherWorks.size() > 0) {
                    loadTeachers(true, teacherWorks.get(teacherWorks.size() - 1).uid);
                }
            }
        });
        final ListView actualListView = teacherListView.getRefreshableView();
        // Both directions start enabled; showTeachers narrows this when no more data remains.
        teacherListView.setMode(PullToRefreshBase.Mode.BOTH);
        teacherAdapter = new TopTeacherListAdapter(getActivity(), teacherWorks);
        actualListView.setDivider(null);
        actualListView.setDividerHeight(0);
        actualListView.setAdapter(teacherAdapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SessionManager.getInstance().getUserData() != null) {
                    // The position is one higher than the index in teacherWorks, so row 0 counts
                    // as a header ahead of the data; tapping the first teacher gives position 1
                    // and index 0.
                    WorksListPalaceObject.Works lw1 = teacherWorks.get(position - 1);
                    Intent intent = new Intent(AppContext.getInstance().getContext(), UserHomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("uid", lw1.uid);
                    // Every entry in this list is opened with ukind fixed at 1.
                    b.putInt("ukind", 1);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getContext());
                }
            }
        });
    }

    /**
     * 获取数据
     *
     * @param isGetOld 是否加载更老的数据
     * @param uid      用户uid
     */
    private void loadTeachers(boolean isGetOld, String uid) {
        // Stored before the request so the response handler, which gets no request context, knows
        // how to merge the result.
        loadingOld = isGetOld;
        loading = true;
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.artclass.example";
        builder.putParam("token", SessionManager.getInstance().getSession());
        // A fresh load calls get_new with only the token; an older load calls get_old and adds
        // last_id only when a uid is given, so an empty uid calls get_old with no cursor.
        if (!isGetOld) {
            builder.path = "/v1_2/teacher/get_new";
        } else {
            builder.path = "/v1_2/teacher/get_old";
            if (!TextUtils.isEmpty(uid)) {
                builder.putParam("last_id", uid);
            }
        }
        HttpRequests.post(builder, responseHandler);
    }

    private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            loading = false;
            // Stops the refresh indicator before parsing, so it ends even when the content is
            // empty or cannot be parsed.
            teacherListView.onRefreshComplete();
            if (!TextUtils.isEmpty(content)) {
                WorksListPalaceObject cs = null;
                try {
                    // A parse error leaves cs null, which shows the parse-failure toast below; a
                    // nonzero errno is shown in its own toast instead.
                    cs = JSONObject.parseObject(content, WorksListPalaceObject.class);
                } catch (JSONException e) {
                }
                if (cs == null) {
                    Toaster.showToast("数据解析失败");
                } else if (cs.errno == 0) {
                    showTeachers(cs);
                } else {
                    Toaster.showToast("获取数据失败 errno=" + cs.errno);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            loading = false;
            Toaster.showToast("获取数据失败。");
            teacherListView.onRefreshComplete();
        }
    };

    private void showTeachers(WorksListPalaceObject cs) {
        if (cs != null && cs.data != null) {
            // A fresh load drops the old entries and turns pull-up back on, undoing the
            // PULL_FROM_START set after an earlier empty page.
            if (!loadingOld) {
                teacherWorks.clear();
                teacherListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            if (cs.data.list.size() == 0) {
                Toaster.showToast("没有更多");
                // An empty page means no more data, so pull-up is switched off. A fresh load sets
                // BOTH again.
                teacherListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Example: a fresh page of 10 replaces the list, leaving 10 entries; an older page of
            // 10 is then appended, giving 20, and the next pull-up sends the 20th entry's uid.
            teacherWorks.addAll(cs.data.list);
            teacherAdapter.notifyDataSetChanged();
            teacherListView.onRefreshComplete();
        }
    }
}
