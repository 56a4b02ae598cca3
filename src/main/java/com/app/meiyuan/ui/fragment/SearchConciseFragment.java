/*
 * Shows an article search page: before a search it lists hot words fetched from the server and
 * history keywords read from a cached JSON file, and after a SearchEvent arrives over EventBus it
 * hides that page and loads article results page by page into a pull-to-refresh list. Clicking a
 * hot or history word posts a SearchKeywordEvent and a SearchEvent, and this same fragment
 * receives the SearchEvent and starts the query. The event handlers, the pull listeners and the
 * shared response callback all work on keyword, pageNumber and appendMode, and the callback
 * advances pageNumber after each good page. An IndexEvent clears the results and shows the search
 * page again.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SearchKeywordEvent;
import com.app.meiyuan.account.SearchEvent;
import com.app.meiyuan.account.IndexEvent;
import com.app.meiyuan.adapter.ArticleAdapter;
import com.app.meiyuan.adapter.HistoryWordsAdapter;
import com.app.meiyuan.adapter.HotWordsAdapter;
import com.app.meiyuan.base.BaseFragment;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.ConciseListObject;
import com.app.meiyuan.bean.HotWordsObject;
import com.app.meiyuan.bean.SearchCacheObject;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.storage.SearchCachePaths;
import com.app.meiyuan.ui.ArticleDetailActivity;
import com.app.meiyuan.util.ListViewHelper;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class SearchConciseFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    // data
    private ArrayList<HotWordsObject.Word> hotWords;
    /**
     * Sent as the keyword query parameter, and set only by a SearchEvent.
     */
    private String keyword = ""; // 当前搜索词
    private ArrayList<ConciseListObject.Concise> articles = new ArrayList<ConciseListObject.Concise>(); // 美文
    /**
     * True only after a pull-up; while false, onSearchResult clears articles before adding a page,
     * so a pull-down replaces the list.
     */
    private boolean appendMode = false; // 是否追加返回数据
    /**
     * Zero-based page sent as pn; reset to 0 for each new search or pull-down and raised by one
     * after each page with errno 0, so the first page is pn=0 and the next pull-up asks for pn=1.
     */
    private int pageNumber; // 请求的页码
    /**
     * Replaced by the parsed cache file in loadSearchCache; its keyword count also gives the
     * position of the clear row in the history list.
     */
    private SearchCacheObject searchCache = new SearchCacheObject(); // 缓存的搜索历史
    /**
     * Backing list of historyAdapter, filled from searchCache.keywords in initViews and emptied
     * when history is cleared.
     */
    ArrayList<String> historyKeywords = new ArrayList<String>(); // 历史搜索词
    /**
     * Sent as rn with each article request.
     */
    private int pageSize = 20; // 页面大小

    // view
    private PullToRefreshListView articleListView; // 美文列表
    private MyScrollView searchScrollView; // 搜索首页scrollview
    private LinearLayout hotWordsLayout; // 热词布局
    private LinearLayout historyLayout; // 历史布局
    private ListView hotListView; // 热词列表
    private ListView historyListView; // 历史列表
    private HotWordsAdapter hotAdapter; // 搜索: 热词适配器
    private HistoryWordsAdapter historyAdapter; // 搜索: 历史适配器
    private ArticleAdapter articleAdapter;
    /**
     * Inflated and added only when cached keywords exist, so it can stay null.
     */
    private View clearFooterView; // 清除搜索历史Footer布局
    private RelativeLayout emptyLayout;

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView so that events stop reaching this fragment
        // once its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering lets EventBus deliver SearchEvent and IndexEvent to the onEventMainThread
        // methods on the main thread.
        EventBus.getDefault().register(this);

        hotWords = new ArrayList<HotWordsObject.Word>();
        View view = inflater.inflate(R.layout.fragment_search_concise, null);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty);

        // Must run before initViews, which reads searchCache.keywords to build the history list
        // and its footer.
        loadSearchCache();
        initViews(view);

        // 美文列表项目事件
        articleListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list are one past the article index, so
                // position 1 opens articles.get(0).
                ConciseListObject.Concise concise = articles.get(position - 1);
                Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), ArticleDetailActivity.class);
                intent.putExtra("weburl", concise.url);
                startActivity(intent);
            }
        });
        hotListView.setOnItemClickListener(this);
        historyListView.setOnItemClickListener(this);

        // 美文列表
        articleAdapter = new ArticleAdapter(AppContext.getInstance().getCurrentActivity(), articles);
        articleListView.setAdapter(articleAdapter);
        // The request is asynchronous; the hot list fills in when its response arrives.
        loadHotWords(); // 加载热词数据
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        // 美文
        articleListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_search_concise);
        articleListView.setOnRefreshListener(this);
        // The results list starts hidden, and the search page scroll view shows until a
        // SearchEvent arrives.
        articleListView.setVisibility(View.GONE);
        articleListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 美文搜索首页
        searchScrollView = (MyScrollView) view.findViewById(R.id.scrv_search_concise);
        hotWordsLayout = (LinearLayout) view.findViewById(R.id.ll_search_hot);
        historyLayout = (LinearLayout) view.findViewById(R.id.ll_search_history);
        hotListView = (ListView) view.findViewById(R.id.lv_search_hot);
        hotAdapter = new HotWordsAdapter(hotWords);
        hotListView.setAdapter(hotAdapter);
        historyListView = (ListView) view.findViewById(R.id.lv_search_history);
        // The clear row is added before setAdapter so that it comes after every keyword; with 3
        // cached keywords it sits at position 3, which onItemClick treats as clear.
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
            // On HTC models the height is set directly from the adapter count: each row counts 50
            // and 100 is added, so a count of 4 gives 300.
            int hight = historyAdapter.getCount() * 50;
            params.height = hight + 100;
            historyListView.setLayoutParams(params);
        }
    }

    // 加载搜索缓存信息
    private void loadSearchCache() {
        String cache = FileUtils.readTextFile(SearchCachePaths.SEARCH_CONCISE_CACHE_PATH);
        // Empty text leaves the default SearchCacheObject in place.
        if (!TextUtils.isEmpty(cache)) {
            searchCache = JSONObject.parseObject(cache, SearchCacheObject.class);
        }
    }

    /**
     * Posts to the hot-word endpoint once per view creation, and the words are appended to
     * hotWords, not swapped in.
     */
    private void loadHotWords() {
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.app.example";
        param.path = "/lecture/hotword";
        HttpRequests.post(param, new BaseTextResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                HotWordsObject object = null;
                // A parse exception leaves object null, and such a response, like one with a
                // non-zero errno, leaves the hot list unchanged.
                try {
                    object = JSONObject.parseObject(response, HotWordsObject.class);
                } catch (JSONException e) {
                }
                if (object != null && object.errno == 0) {
                    hotWords.addAll(object.data.words);
                    hotAdapter.notifyDataSetChanged();
                    // Runs after the adapter is notified, so it sees the new rows.
                    ListViewHelper.fixListHeight(hotListView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 从搜索框提交的查询事件，搜索美文
     */
    public void onEventMainThread(SearchEvent event) {
        // A new query switches from the search page to the results list and empties that list
        // before its first page arrives.
        articleListView.setVisibility(View.VISIBLE);
        searchScrollView.setVisibility(View.GONE);
        articles.clear();
        articleAdapter.notifyDataSetChanged();
        // Restores pull-up, which onSearchResult turns off after an empty page.
        articleListView.setMode(PullToRefreshBase.Mode.BOTH);
        keyword = event.keyword;
        // The new keyword starts again at page 0.
        pageNumber = 0;
        searchArticles();
    }

    // 接收到首页可见通知后，清除之前的搜索结果，展示搜索首页
    public void onEventMainThread(IndexEvent event) {
        // Resets the list and page so that the next search starts fresh.
        articles.clear();
        articleAdapter.notifyDataSetChanged();
        pageNumber = 0;
        articleListView.setVisibility(View.GONE);
        searchScrollView.setVisibility(View.VISIBLE);

    }

    /**
     * Shared callback for every article request; both paths end the refresh animation first.
     */
    private AsyncHttpResponseHandler searchCallback = new BaseTextResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            articleListView.onRefreshComplete();
            Toaster.showToast("获取数据失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            articleListView.onRefreshComplete();
            // An empty body does nothing beyond ending the refresh.
            if (!TextUtils.isEmpty(response)) {
                ConciseListObject object = null;
                try {
                    object = JSONObject.parseObject(response, ConciseListObject.class);
                } catch (JSONException e) {
                }
                if (object == null) {
                    Toaster.showToast("数据解析失败");
                } else {
                    if (object.errno == 0) {
                        // pageNumber advances only on errno 0, so a failed request leaves the next
                        // pull-up asking for the same page.
                        pageNumber++;
                        onSearchResult(object);
                    } else {
                        Toaster.showToast("获取数据失败 errno=" + object.errno);
                    }
                }
            }
        }

    };

    private void searchArticles() {
        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.app.example";
        param.path = "/lecture/search";
        // For example, the third page of a search sends pn=2 and rn=20.
        param.putQueryParam("keyword", keyword);
        param.putQueryParam("pn", pageNumber + "");
        param.putQueryParam("rn", pageSize + "");
        HttpRequests.get(param, searchCallback);
    }

    private void onSearchResult(ConciseListObject upobject) {
        if (upobject != null && upobject.data != null) {
            // Without appendMode the new page replaces what is shown.
            if (!appendMode) {
                articles.clear();
            }
            // An empty page means there are no more results; limiting the mode to PULL_FROM_START
            // stops pull-up loads until a new SearchEvent restores BOTH.
            if (upobject.data.content.size() == 0) {
                Toaster.showToast("没有更多");
                articleListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            articles.addAll(upobject.data.content);
        }
        articleAdapter.notifyDataSetChanged();
        articleListView.onRefreshComplete();
        // When nothing at all was found, the results list stays visible with emptyLayout as its
        // empty view.
        if (articles.size() == 0) {
            articleListView.setVisibility(View.VISIBLE);
            searchScrollView.setVisibility(View.GONE);
            Toaster.showToast("您搜索的文章不存在");
            articleListView.setEmptyView(emptyLayout);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down reloads from page 0 and, with appendMode false, replaces the list.
        appendMode = false;
        pageNumber = 0;
        searchArticles();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up keeps pageNumber, which already points at the next page not yet loaded.
        appendMode = true;
        searchArticles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_search_hot: // 选择热词
                // Posts the word as a SearchKeywordEvent and then as a SearchEvent; this fragment
                // receives the latter itself and runs the search.
                EventBus.getDefault().post(new SearchKeywordEvent(hotWords.get(position).word));
                // 搜索美文标题
                EventBus.getDefault().post(new SearchEvent(hotWords.get(position).word));
                break;
            case R.id.lv_search_history: // 选择历史
                // The clear footer comes after the keywords, so its position equals the keyword
                // count; clearing empties the list, deletes the cache file and removes the footer.
                if (position == searchCache.keywords.size()) { // 点击清除
                    historyKeywords.clear();
                    historyAdapter.notifyDataSetChanged();
                    FileUtils.deleteFile(SearchCachePaths.SEARCH_CONCISE_CACHE_PATH); // 删除缓存文件
                    historyListView.removeFooterView(clearFooterView); // 删除Footer
                } else {
                    // The position indexes searchCache.keywords directly, since the history rows
                    // were copied from that list in the same order.
                    EventBus.getDefault().post(new SearchKeywordEvent(searchCache.keywords.get(position)));
                    // 搜索美文标题
                    EventBus.getDefault().post(new SearchEvent(searchCache.keywords.get(position)));
                }
                break;
        }
    }
}
