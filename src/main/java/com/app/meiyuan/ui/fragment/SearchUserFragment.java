/*
 * Shows the user search screen: a scroll view holds hot words from the server and history from a
 * cache file, and a pull-to-refresh user list replaces it when a search runs. Clicking a word
 * posts SearchKeywordEvent and HotSearchEvent; this fragment handles HotSearchEvent by clearing
 * the list, storing the name and calling loadUsers. Pull-down reloads from the start, and pull-up
 * pages on by sending the last listed user's uid. Every reply goes through searchCallback into
 * showUsers, which uses isLoadingMore to choose between replacing and appending. An IndexEvent
 * clears the list and shows the word lists again.
 */
package com.app.meiyuan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.HotSearchEvent;
import com.app.meiyuan.account.IndexEvent;
import com.app.meiyuan.account.SearchKeywordEvent;
import com.app.meiyuan.adapter.HistoryWordsAdapter;
import com.app.meiyuan.adapter.HotWordsAdapter;
import com.app.meiyuan.adapter.UserAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.bean.HotWordsObject;
import com.app.meiyuan.bean.SearchCacheObject;
import com.app.meiyuan.bean.SearchUserObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.storage.SearchCachePaths;
import com.app.meiyuan.ui.UserHomeActivity;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.ListViewHelper;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Both word lists share onItemClick; the user list has its own anonymous click and refresh
 * listeners.
 */
public class SearchUserFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    // 热搜词
    private ListView hotWordsListView;
    /**
     * Created in onCreateView before initViews hands it to the adapter, so each new view starts
     * with an empty list that loadHotWords appends to.
     */
    private ArrayList<HotWordsObject.Word> hotWords;
    private HotWordsAdapter hotWordsAdapter;
    // 历史记录
    private ListView historyListView;
    private HistoryWordsAdapter historyAdapter;
    /**
     * Stays an empty object when the cache file reads as empty; otherwise loadCache replaces it
     * with the parsed contents.
     */
    private SearchCacheObject searchCache = new SearchCacheObject();
    private ArrayList<String> historyKeywords = new ArrayList<String>();
    /**
     * Inflated only when cached keywords exist; it is the row after the last keyword, which
     * onItemClick uses to detect a clear click.
     */
    private View clearFooterView;

    private RelativeLayout emptyView;

    private PullToRefreshListView userListView;
    /**
     * Sent as sname on every user request; each HotSearchEvent sets it.
     */
    private String searchName = "";
    public UserAdapter userAdapter;
    private ArrayList<UserInfoObject.UserInfoContent> users = new ArrayList<UserInfoObject.UserInfoContent>();
    /**
     * Holds the uid of the last listed user from the latest pull-up; HotSearchEvent and IndexEvent
     * reset it to an empty string.
     */
    private String lastUid;
    /**
     * Sent as rn on every user request.
     */
    private int pageSize = 20;
    /**
     * Copied from the latest loadUsers call; showUsers reads it to keep the list when true and to
     * clear it when false.
     */
    private boolean isLoadingMore = false;
    private MyScrollView scrollView; // 热搜词+历史记录的父容器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_user, null);
        hotWords = new ArrayList<HotWordsObject.Word>();
        EventBus.getDefault().register(this);
        // loadCache must run before initViews, which builds the history list and the clear footer
        // from searchCache.
        loadCache();
        initViews(v);

        loadHotWords();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View v) {
        emptyView = (RelativeLayout) v.findViewById(R.id.empty);
        // 用户
        userListView = (PullToRefreshListView) v
                .findViewById(R.id.ptrlv_search_user);
        userAdapter = new UserAdapter(users);
        userListView.setAdapter(userAdapter);

        userListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新
                        String label = DateUtils.formatDateTime(
                                getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Shows the current date and time as the last-updated label, then reloads
                        // the first page without a lastuid.
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        loadUsers(false, "");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉刷新
                        String label = DateUtils.formatDateTime(
                                getActivity(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Pull-up uses the last user's uid as the paging cursor, so a list ending
                        // in uid 42 sends lastuid=42 and appends the reply; an empty list has no
                        // cursor, so it falls back to a fresh load.
                        if (!users.isEmpty()) {
                            lastUid = users.get(users.size() - 1).uid;
                            loadUsers(true, lastUid);
                        } else {
                            loadUsers(false, "");
                        }

                    }
                });
        // Hidden until a search runs; HotSearchEvent shows it and hides the word lists.
        userListView.setVisibility(View.GONE);
        userListView.setMode(PullToRefreshBase.Mode.BOTH);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // List positions are offset by one from users, so row 1 opens users index 0; its
                // uid goes to UserHomeActivity as the uid extra.
                UserInfoObject.UserInfoContent tempUser = users.get(position - 1);
                Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), UserHomeActivity.class);
                intent.putExtra("uid", tempUser.uid);
                startActivity(intent);
            }
        });

        scrollView = (MyScrollView) v.findViewById(R.id.scrv_search_concise);

        hotWordsListView = (ListView) v.findViewById(R.id.lv_search_hot);
        hotWordsListView.setOnItemClickListener(this);
        hotWordsAdapter = new HotWordsAdapter(hotWords);
        hotWordsListView.setAdapter(hotWordsAdapter);

        historyListView = (ListView) v.findViewById(R.id.lv_search_history);
        historyListView.setOnItemClickListener(this);
        // The clear footer is added only when the cache held at least one keyword.
        if (searchCache != null
                && (searchCache.keywords != null && searchCache.keywords.size() > 0)) {
            clearFooterView = ((LayoutInflater) AppContext.getInstance().getCurrentActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_search_keyword_clear, null);
            historyListView.addFooterView(clearFooterView);
        }

        historyAdapter = new HistoryWordsAdapter(historyKeywords);
        historyListView.setAdapter(historyAdapter);
        // historyKeywords backs the adapter, so it is refilled in place and the adapter notified.
        historyKeywords.clear();
        historyKeywords.addAll(searchCache.keywords);
        historyAdapter.notifyDataSetChanged();
        // Non-HTC models size the list with ListViewHelper; HTC models get the adapter count times
        // 50 plus 100 pixels, so 4 entries give 300.
        if (!Build.MODEL.startsWith("HTC")) {
            ListViewHelper.fixListHeight(historyListView);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            int hight = historyAdapter.getCount() * 50;
            params.height = hight + 100;
            historyListView.setLayoutParams(params);
        }
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        // Only a non-empty text is parsed into searchCache.
        String cacheInfo = FileUtils
                .readTextFile(SearchCachePaths.SEARCH_USER_CACHE_PATH);
        if (!TextUtils.isEmpty(cacheInfo)) {
            searchCache = JSONObject.parseObject(cacheInfo,
                    SearchCacheObject.class);
        }
    }

    /**
     * 加载热搜词
     */
    private void loadHotWords() {
        // Fetches user hot words by POST; a parse failure, non-zero errno or failed request leaves
        // the list as it is.
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.service.example";
        param.path = "/v1_3/user/hotword";
        HttpRequests.post(param, new BaseTextResponseHandler() {

            @Override
            public void onSuccess(int paramInt,
                    Header[] paramArrayOfHeader, String paramString) {
                HotWordsObject hotWordsObject = null;
                try {
                    hotWordsObject = JSONObject.parseObject(paramString,
                            HotWordsObject.class);
                } catch (JSONException e) {

                }

                if (hotWordsObject != null && hotWordsObject.errno == 0) {
                    // Appends without clearing; the list is new for each view, and this method
                    // runs once per onCreateView.
                    hotWords.addAll(hotWordsObject.data.words);
                    hotWordsAdapter.notifyDataSetChanged();
                    ListViewHelper.fixListHeight(hotWordsListView);
                }

            }

            @Override
            public void onFailure(int paramInt,
                    Header[] paramArrayOfHeader, String paramString,
                    Throwable paramThrowable) {

            }
        });
    }

    /**
     * Switches to the user list, drops old results and restores BOTH mode, which an earlier empty
     * page may have narrowed to pull-down only, before loading the first page.
     */
    public void onEventMainThread(HotSearchEvent event) {
        userListView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        users.clear();
        userAdapter.notifyDataSetChanged();
        searchName = event.keyword;
        lastUid = "";
        userListView.setMode(PullToRefreshBase.Mode.BOTH);
        loadUsers(false, "");
    }

    /**
     * Returns to the word lists and forgets results and cursor; searchName is left unchanged.
     */
    public void onEventMainThread(IndexEvent indexEvent) {
        users.clear();
        userAdapter.notifyDataSetChanged();
        lastUid = "";
        userListView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载用户数据
     * 
     * @param isold : 是否加载更多(true则不清空adpater)
     * @param lasttid : 当前列表中最后一个用户的id(若是刷新则传空)
     */
    private void loadUsers(boolean isold, String lasttid) {
        // Recorded before the request so showUsers, reached through the shared searchCallback,
        // knows whether to append.
        isLoadingMore = isold;
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.service.example";
        param.path = "/v1_3/user/friendsearch";
        param.putBodyParam("sname", searchName);
        // lastuid is sent only for a non-empty cursor, so an empty string asks for the first page.
        if (!TextUtils.isEmpty(lasttid)) {
            param.putBodyParam("lastuid", lasttid);
        }
        param.putBodyParam("rn", pageSize + "");
        // Every user request shares searchCallback.
        HttpRequests.post(param, searchCallback);
    }

    /**
     * 显示用户
     */
    private void showUsers(SearchUserObject upobject) {
        // A null reply or null data skips the list changes but still notifies the adapter and
        // stops the refresh spinner.
        if (upobject != null && upobject.data != null) {
            // A fresh load clears before adding, so a pull-down after three pages leaves only the
            // new page.
            if (!isLoadingMore) {
                users.clear();
            }
            // An empty page ends paging: pull-up is switched off until the next search sets BOTH
            // again.
            if (upobject.data.size() == 0) {
                Toaster.showToast("没有更多");
                userListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            users.addAll(upobject.data);

        }
        // The spinner is stopped here for replies that reach showUsers; searchCallback stops it
        // itself on the paths that skip this method.
        userAdapter.notifyDataSetChanged();
        userListView.onRefreshComplete();
        // With no users at all, the list stays shown with emptyView and a not-found toast instead
        // of returning to the word lists.
        if (users.size() == 0) {
            userListView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            Toaster.showToast("您搜索的用户不存在");
            userListView.setEmptyView(emptyView);
        }
    }

    // /////////////////////////////////////////listener
    private AsyncHttpResponseHandler searchCallback = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
                String paramString) {
            // An empty body only stops the spinner. Parse failures and non-zero errno show a toast and
            // stop it.
            if (!TextUtils.isEmpty(paramString)) {

                SearchUserObject UserObject = null;
                try {
                    UserObject = JSONObject.parseObject(paramString,
                            SearchUserObject.class);
                } catch (JSONException e) {

                }

                if (UserObject == null) {
                    Toaster.showToast("数据解析失败");
                    userListView.onRefreshComplete();

                } else if (UserObject.errno != 0) {
                    Toaster.showToast("获取数据失败 errno=" + UserObject.errno);
                    userListView.onRefreshComplete();

                } else {
                    // Only a parsed reply with errno 0 gets here, and showUsers stops the spinner
                    // itself.
                    showUsers(UserObject);
                }
            } else {
                userListView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(int paramInt, Header[] paramArrayOfHeader,
                String paramString, Throwable paramThrowable) {
            // A transport failure also stops the spinner and keeps the current list.
            Toaster.showToast("获取数据失败");
            userListView.onRefreshComplete();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Both word lists share this listener, so the clicked list is told apart by its id.
        switch (parent.getId()) {
        case R.id.lv_search_hot:
            // SearchKeywordEvent goes to other subscribers; HotSearchEvent is handled by this
            // fragment to run the search.
            EventBus.getDefault().post(new SearchKeywordEvent(hotWords.get(position).word));
            EventBus.getDefault().post(new HotSearchEvent(hotWords.get(position).word));
            break;
        case R.id.lv_search_history:
            // A position equal to the keyword count is the clear footer: with 2 cached keywords,
            // rows 0 and 1 search and row 2 clears. Clearing empties the shown list, deletes the
            // cache file and removes the footer.
            if (position != searchCache.keywords.size()) {
                EventBus.getDefault().post(new SearchKeywordEvent(searchCache.keywords.get(position)));
                EventBus.getDefault().post(new HotSearchEvent(searchCache.keywords.get(position)));
            } else {
                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
                FileUtils.deleteFile(SearchCachePaths.SEARCH_USER_CACHE_PATH);
                historyListView.removeFooterView(clearFooterView);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
