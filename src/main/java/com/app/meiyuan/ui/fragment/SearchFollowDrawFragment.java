/*
 * Shows a lesson search page: a history list read from a cached JSON file and, after a
 * SuggestEvent arrives over EventBus, a staggered grid of lesson results. Results are loaded with
 * a cursor: each non-empty page stores its last lessonid in lastTid, and the next request sends it
 * as last_tid. Scrolling to the end of the grid asks for another page while loading and noMoreData
 * are both false, and onSearchResult sets noMoreData from the size of each page. An IndexEvent
 * clears the results and shows the history page again, and clicking a history word posts the
 * events that start a new search.
 */
package com.app.meiyuan.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SearchKeywordEvent;
import com.app.meiyuan.account.SuggestEvent;
import com.app.meiyuan.account.IndexEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.FollowDrawingAdapter;
import com.app.meiyuan.adapter.HistoryWordsAdapter;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.FollowDrawingObject;
import com.app.meiyuan.bean.SearchCacheObject;
import com.app.meiyuan.bean.SearchFollowDrawObject;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.storage.SearchCachePaths;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.util.ListViewHelper;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.Toaster;
import com.etsy.android.StaggeredGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;

public class SearchFollowDrawFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    // data
    private static final int PAGE_SIZE = 10; // 页面大小
    /**
     * Set from the argument of searchLessons; when true, onSearchResult clears lessons before
     * adding the page.
     */
    private boolean refreshing = false; // 是否刷新还是加载
    /**
     * Keeps the scroll listener from sending a second request; it is set true only while
     * pageNumber is 1, and both callbacks clear it under the same test.
     */
    private boolean loading; // 是否正在加载
    private ArrayList<FollowDrawingObject.Lesson> lessons = new ArrayList<FollowDrawingObject.Lesson>(); // 课程
    /**
     * Not read by the code shown here.
     */
    private JSONArray lessonArray = new JSONArray(); // 课程json
    private int pageNumber; // 请求的页码
    private String keyword = ""; // 当前搜索词
    private SearchCacheObject searchCache = new SearchCacheObject(); // 缓存的搜索历史
    private ArrayList<String> historyKeywords = new ArrayList<String>(); // 历史搜索词
    /**
     * True until the first result is handled, and only then does a short page below PAGE_SIZE mark
     * the end of the data.
     */
    private boolean firstLoad = true; // 第一次加载
    /**
     * Cursor for the next page; an empty value makes searchLessons leave out last_tid, so the
     * server starts from the top.
     */
    private String lastTid; // 列表最后一项的lessonid
    /**
     * When true, reaching the end of the grid does not request more.
     */
    private boolean noMoreData = false; // 是否加载完毕了
    private View loadMoreView; // 加载更多视图
    private LayoutInflater inflater;

    // view
    private StaggeredGridView gridView; // 教程列表
    private ScrollView scrollView;
    private LinearLayout historyLayout; // 历史布局
    private ListView historyListView; // 历史列表
    private HistoryWordsAdapter historyAdapter; // 历史适配器
    private FollowDrawingAdapter drawingAdapter; // 课程适配器
    private View clearFooterView; // 清除搜索历史Footer布局
    private RelativeLayout emptyLayout; // 空白页面

    public SearchFollowDrawFragment() {
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView so that events stop once the views are
        // gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering lets EventBus deliver SuggestEvent and IndexEvent to the onEventMainThread
        // methods on the main thread.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_search_follow_draw, null);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);
        // Must run before initViews, which builds the history list from searchCache.keywords.
        loadSearchCache();
        // Kept in a field because initViews inflates the load-more view from it first.
        this.inflater = (LayoutInflater) AppContext.getInstance().getCurrentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews(view);
        historyListView.setOnItemClickListener(this);
        // Starts at 1; the loading guards in searchLessons, the callbacks and onSearchResult all
        // test pageNumber == 1.
        pageNumber = 1;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        // footerView
        loadMoreView = inflater.inflate(R.layout.footview_load_more, null);

        // 搜索首页scrollview
        scrollView = (ScrollView) view.findViewById(R.id.scrv_search_photo);
        historyLayout = (LinearLayout) view.findViewById(R.id.ll_search_history);

        historyListView = (ListView) view.findViewById(R.id.lv_search_history);
        // The clear row is added before setAdapter so that it comes after every keyword; with 2
        // cached keywords it sits at position 2.
        if (searchCache != null && searchCache.keywords != null && searchCache.keywords.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getCurrentActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            clearFooterView = inflater.inflate(R.layout.item_search_keyword_clear, null);
            historyListView.addFooterView(clearFooterView);
        }

        historyAdapter = new HistoryWordsAdapter(historyKeywords);
        historyListView.setAdapter(historyAdapter);
        historyKeywords.clear();
        historyKeywords.addAll(searchCache.keywords);
        historyAdapter.notifyDataSetChanged();
        if (!(Build.MODEL.startsWith("HTC"))) {
            ListViewHelper.fixListHeight(historyListView);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // On HTC models the height is set directly: the adapter count times 50 plus 100, so a
            // count of 3 gives 250.
            int hight = historyAdapter.getCount() * 50;
            params.height = hight + 100;
            historyListView.setLayoutParams(params);
        }

        gridView = (StaggeredGridView) view.findViewById(R.id.grid_view1);
        // 加载更多视图
        gridView.c(loadMoreView);
        drawingAdapter = new FollowDrawingAdapter(lessons);
        gridView.setAdapter(drawingAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the first visible index plus the visible count equals the total, the last
                // row is on screen, for example 8 + 4 == 12; with no request running this loads
                // the next page.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && !loading) {
                    if (!noMoreData) {
                        refreshing = false;
                        // With no keyword the history page is showing, so no request is made.
                        if (!"".equals(keyword)) {
                            searchLessons(false);
                        }
                    } else {
                        gridView.d(loadMoreView);
                    }
                }
            }
        });
        // The grid starts hidden behind the history page until results arrive.
        gridView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        // 课程列表项目事件
        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions past the last lesson have no lesson behind them and are ignored.
                if (arg2 >= lessons.size()) {
                    return;
                }
                Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), FollowDrawingDetailActivity.class);
                intent.putExtra("lessonid", lessons.get(arg2).lessonid);
                startActivity(intent);
            }
        });
    }

    // 加载搜索缓存信息
    private void loadSearchCache() {
        String cache = FileUtils.readTextFile(SearchCachePaths.SEARCH_FOLLOW_CACHE_PATH);
        if (!TextUtils.isEmpty(cache)) {
            searchCache = JSONObject.parseObject(cache, SearchCacheObject.class);
        }
    }

    /**
     * 搜索教程
     */
    private void searchLessons(boolean isNew) {
        if (pageNumber == 1) {
            loading = true;
        }
        // The shown callers pass false, which keeps existing lessons and appends the next page.
        refreshing = isNew;

        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.app.example";
        param.path = "/v1_3/lesson/search";
        // Sends the session token, the keyword as kw, a page size of 10 that matches PAGE_SIZE,
        // and last_tid only when a cursor exists.
        param.putQueryParam("token", SessionManager.getInstance().getSession());
        param.putQueryParam("kw", keyword);
        param.putQueryParam("rn", "10");
        if (!TextUtils.isEmpty(lastTid)) {
            param.putQueryParam("last_tid", lastTid);
        }
        HttpRequests.post(param, searchCallback);
    }

    private AsyncHttpResponseHandler searchCallback = new BaseTextResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            Toaster.showToast("获取数据失败");
            if (pageNumber == 1) {
                loading = false;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            if (pageNumber == 1) {
                loading = false;
            }
            // An empty body is ignored.
            if (!TextUtils.isEmpty(response)) {
                SearchFollowDrawObject object = null;
                try {
                    object = JSONObject.parseObject(response, SearchFollowDrawObject.class);
                } catch (JSONException e) {
                }
                if (object == null) {
                    Toaster.showToast("数据解析失败");
                } else {
                    if (object.errno == 0) {
                        onSearchResult(object);
                    } else {
                        Toaster.showToast("获取数据失败 errno=" + object.errno);
                    }
                }
            }
        }

    };

    private void onSearchResult(SearchFollowDrawObject object) {
        if (object != null && pageNumber == 1) {
            // Only the first load checks for a short page: for example, 7 lessons on the first
            // load is below 10, so no further loads are made; after that, only an empty page ends
            // the list.
            if (firstLoad && object.data.lessonlist.size() < PAGE_SIZE) {
                noMoreData = true;
                gridView.d(loadMoreView);
            } else if (object.data.lessonlist.size() == 0) {
                noMoreData = true;
                gridView.d(loadMoreView);
            } else {
                noMoreData = false;
            }
            if (refreshing) {
                lessons.clear();
            }
            lessons.addAll(object.data.lessonlist);
            // An empty page leaves lastTid unchanged, so the cursor never moves back.
            if (object.data.lessonlist.size() != 0) {
                lastTid = object.data.lessonlist.get(object.data.lessonlist.size() - 1).lessonid;
                drawingAdapter.notifyDataSetChanged();
            }
            firstLoad = false;
        }
        // With no lessons the history page shows again, and emptyLayout becomes the grid's empty
        // view.
        if (lessons.size() == 0) {
            gridView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            gridView.setEmptyView(emptyLayout);
        } else {
            gridView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    // 搜索框提交的查询事件，搜索教程
    public void onEventMainThread(SuggestEvent event) {
        // Resets the page, cursor and list so that the new keyword is searched from its first
        // lessons.
        pageNumber=1;
        keyword = event.keyword;
        lastTid = "";
        lessons.clear();
        drawingAdapter.notifyDataSetChanged();
        searchLessons(false);        
    }

    // 首页可见事件
    public void onEventMainThread(IndexEvent event) {
        lessons.clear();
        // Stops scroll-triggered loading until a later result sets noMoreData back to false.
        noMoreData=true;
        drawingAdapter.notifyDataSetChanged();
        lastTid = "";
        gridView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_search_history: // 选择历史
                // The clear footer comes after the keywords, so its position equals their count;
                // clearing removes the adapter, deletes the cache file and drops the footer.
                if (position == searchCache.keywords.size()) { // 点击清除
                    historyKeywords.clear();
                    historyListView.setAdapter(null); // 清空历史列表
                    FileUtils.deleteFile(SearchCachePaths.SEARCH_FOLLOW_CACHE_PATH); // 删除缓存文件
                    historyListView.removeFooterView(clearFooterView); // 删除Footer
                } else {
                    // Posting SuggestEvent brings the keyword back to this fragment, which starts
                    // a fresh lesson search.
                    EventBus.getDefault().post(new SearchKeywordEvent(searchCache.keywords.get(position)));
                    // 搜索教程
                    EventBus.getDefault().post(new SuggestEvent(searchCache.keywords.get(position)));
                }
                break;
        }       
    }
}
