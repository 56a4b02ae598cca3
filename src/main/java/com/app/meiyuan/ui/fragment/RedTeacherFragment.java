/*
 * Shows a pull-to-refresh list of teachers fetched from a teacher-list web endpoint, topped by a
 * search header that opens the search screen. The view setup builds the header, then the list,
 * then starts a fetch. Every request goes through loadTeachers and shares one response handler,
 * which parses the JSON and passes a good result to showTeachers. The loadingMore flag, set per
 * request, tells showTeachers whether to append a page or replace the whole list. Tapping a row
 * opens that teacher's home page, or the login screen when no user is signed in.
 */
package com.app.meiyuan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.RedTeacherListAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.RedTeacherObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.SearchActivity;
import com.app.meiyuan.ui.UserHomeActivity;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.apache.http.Header;

public class RedTeacherFragment extends BaseFragment {
    private PullToRefreshListView pullListView;
    private TextView searchHintText;
    private LinearLayout searchLayout;
    /**
     * Set by each loadTeachers call and read only when a response arrives, so it reflects the most
     * recent request, not the one that response answers.
     */
    public boolean loadingMore = false;

    private View headerView;
    private ListView listView;
    private RedTeacherListAdapter adapter;
    /**
     * Last full result; pages loaded later are appended into its default_correct list, and the
     * last uid there is the paging cursor.
     */
    private RedTeacherObject teacherData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red_teacher, container, false);
        // setupHeader must run first, because initListView adds headerView to the list and would
        // otherwise add null.
        setupHeader();
        initListView(view);
        loadTeachers(false, "");
        return view;
    }

    public void setupHeader() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_search_header, null);
        // The header's height comes from a dimension resource and its width fills the list.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.teacher_header_hight));
        headerView.setLayoutParams(params);
        searchHintText = (TextView) headerView.findViewById(R.id.tv_search_teacher);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.ly_search_teacher);
        searchHintText.setText("搜索批改老师");
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen is started from the app's current activity, and searchid 1 is
                // passed to it.
                Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), SearchActivity.class);
                intent.putExtra("searchid", 1);
                AppContext.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
    }


    public void initListView(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.red_teacher_listview);
        // BOTH enables pulling down to reload from the start and pulling up to fetch the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullListView.getRefreshableView();
        // The header is added before any adapter is set, since setAdapter only runs once data
        // arrives. It is not selectable, so a tap on it beside the search box opens no teacher.
        listView.addHeaderView(headerView, null, false);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Shows the refresh time with date and time, abbreviated, as the last-updated
                // label.
                String label = DateUtils.formatDateTime(
                        getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listViewPullToRefreshBase.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                loadTeachers(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                String label = DateUtils.formatDateTime(
                        getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listViewPullToRefreshBase.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                    // With no loaded teachers there is no cursor, so the spinner is stopped at
                    // once rather than left running with no request.
                    if (teacherData != null && teacherData.data.default_correct != null && teacherData.data.default_correct.size() > 0) {
                        // Uses the uid of the last loaded teacher as lastid, e.g. a list ending in
                        // uid "57" requests the page after "57".
                        loadTeachers(true, teacherData.data.default_correct.get(teacherData.data.default_correct.size() - 1).uid);
                    }else {
                        pullListView.onRefreshComplete();
                    }

            }
        });
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // more items are loaded by pulling up instead
            }

        });
        ListView actualListView = pullListView.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (SessionManager.getInstance().getUserData() != null) {
                    Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), UserHomeActivity.class);
                    Bundle bundle = new Bundle();
                    // The position is shifted by 2 to skip the rows above the first teacher, so
                    // position 2 maps to list index 0.
                    bundle.putString("uid", teacherData.data.default_correct.get(i - 2).uid);
                    // ukind 1 is passed along with the uid to the user home screen.
                    bundle.putInt("ukind", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
                }
            }
        });
        loadTeachers(false, "");
    }


    public void loadTeachers(boolean loadold, String lastid) {
        // showTeachers reads this flag later to choose between appending and replacing.
        loadingMore = loadold;
        RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.example";
        params.path = "/v1_2/correct/teacher_list";
        // The session token is sent with every request, along with fixed type, has_correct and
        // system_recommend filters and an empty rn.
        params.putQueryParam("token", SessionManager.getInstance().getSession());
        params.putQueryParam("type", "0");
        params.putQueryParam("has_correct", "0");
        params.putQueryParam("system_recommend", "0");
        // lastid is left out when empty, which makes the server return the first page, as a
        // pull-down or first load does.
        if (!TextUtils.isEmpty(lastid))
            params.putQueryParam("lastid", lastid);
        params.putQueryParam("rn", "");
        HttpRequests.get(params, responseHandler);

    }

    /**
     * Shared by first loads, pull-down reloads and pull-up pages alike; each callback ends the
     * refresh animation.
     */
    public AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            Toaster.showToast("获取数据失败。");
            pullListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            // The refresh is ended before parsing, so the spinner stops even if the body is empty
            // or unparseable.
            pullListView.onRefreshComplete();
            if (!TextUtils.isEmpty(s)) {
                RedTeacherObject object = null;
                try {
                    // A parse error is caught and leaves object null, which is then reported the
                    // same way as any other unreadable reply.
                    object = JSONObject.parseObject(s, RedTeacherObject.class);
                } catch (JSONException e) {
                }
                if (object == null) {
                    Toaster.showToast("获取数据失败");
                    return;
                }
                // errno 0 means success; any other code goes to the shared error-code handler and
                // the list is left as it was.
                if (object.errno == 0) {
                    showTeachers(object);
                } else {
                    ErrorCodeHandler.handleErrorCode(object.errno);
                }
            }


        }
    };

    /**
     * In append mode it adds the new page to the list that was given to the adapter when it was
     * built, then notifies it; otherwise it keeps the whole result and binds a new adapter to it.
     */
    private void showTeachers(RedTeacherObject object) {
        if (loadingMore) {
            if (object.data.default_correct != null) {
                // A page with a null list adds nothing, but the adapter is still notified.
                teacherData.data.default_correct.addAll(object.data.default_correct);
            }
            adapter.notifyDataSetChanged();
        } else {
            teacherData = object;
            // The adapter also gets the session user's ukind and featureflag, 0 for a signed-out user.
            UserInfoObject.UserInfoContent user = SessionManager.getInstance().getUserData();
            adapter = new RedTeacherListAdapter(teacherData.data.default_correct, getActivity(), user == null ? 0 : user.ukind, user == null ? 0 : user.featureflag);
            ListView actualListView = pullListView.getRefreshableView();
            // A fresh adapter replaces the old one on each full reload, so earlier appended pages
            // are dropped.
            actualListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

}
