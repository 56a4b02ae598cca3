/*
 * Shows a paged, staggered grid of works returned by a search request and loads more pages as the
 * user scrolls to the end. onCreate reads the keyword, type and tags from the launching intent,
 * starts the first request with loadData, and then builds the grid in initViews. Each successful
 * response advances page and is merged by handleResult into the works list that the adapter draws.
 * The loading, noMore, firstPage and refreshing flags let scroll-triggered loads and tag-filter
 * resets share that list. Leaving after a push launch opens the splash screen when no main
 * activity exists.
 */
package com.app.meiyuan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.WaterFallListAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.WorksListHotObject;
import com.app.meiyuan.bean.WorksListItemObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.WorksStateSync;
import com.app.meiyuan.util.Toaster;
import com.etsy.android.StaggeredGridView;

import java.util.ArrayList;

import org.apache.http.Header;

public class WaterFallActivity extends BaseActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    private StaggeredGridView gridView;
    private WaterFallListAdapter adapter;
    private String topCatalog;
    private String secondCatalog;
    private String keyword;
    /**
     * Sent as the type query parameter; stays "1" unless the push branch of onCreate replaces it
     * with the intent's value.
     */
    private String type = "1";
    /**
     * Zero-based page index sent as pn. It is incremented only after a parsed response with errno
     * 0, and reset to 0 when a new tag filter is chosen.
     */
    private int page;
    private static final int PAGE_SIZE = 10;
    private String pushSource;
    /**
     * Backing list for the grid: handleResult appends to it or replaces it, and refreshIfNeeded
     * updates its items in place.
     */
    private ArrayList<WorksListHotObject.Works> works = new ArrayList<WorksListHotObject.Works>();
    /**
     * Entries are expected as two parts joined by ">>"; only the part after ">>" goes into the
     * tags query.
     */
    private ArrayList<String> selectedTags = new ArrayList<String>();
    /**
     * True while a request is in flight; onScroll starts no new load until one of the handler
     * callbacks clears it.
     */
    private boolean loading = false;
    /**
     * When true, the next handled result replaces the works list instead of appending to it.
     */
    private boolean refreshing;
    private LayoutInflater inflater;
    private View footerView;
    public static final int REQUEST_CODE_TAGS = 0x66;
    /**
     * Comma-separated filter sent as the tags parameter; comes from the push intent or is rebuilt
     * from selectedTags in loadData.
     */
    private String tags;
    private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Cleared before any checks, so an empty or unparsable response still lets the next
            // scroll retry.
            loading = false;
            if (!TextUtils.isEmpty(responseString)) {
                WorksListItemObject result = null;
                try {
                    // A parse error leaves result null, which falls through to the failure toast
                    // below.
                    result = JSONObject.parseObject(responseString, WorksListItemObject.class);
                } catch (JSONException e) {
                }

                if (result != null && result.errno == 0) {
                    // Advanced before handleResult, so the next loadData asks for the following
                    // page; after the first page (pn=0) the next request sends pn=1.
                    page = page + 1;
                    handleResult(result);
                } else {
                    Toaster.showToast("获取数据失败");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A network failure leaves page unchanged, so the next scroll to the end requests the
            // same page again.
            loading = false;
        }
    };
    /**
     * Marks that the next handled result is the first page of the current query; handleResult uses
     * it to spot a short first page.
     */
    private boolean firstPage = true;
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_waterfall);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent oIntent = getIntent();
        String flag = oIntent.getStringExtra("flag");
        // The "tuisong" flag selects the push path, where keyword, type, tags and source come
        // straight from the extras and the catalog fields stay null.
        if (flag.equals("tuisong")) {
            keyword = oIntent.getStringExtra("wd");
            type = oIntent.getStringExtra("type");
            tags = oIntent.getStringExtra("tags");
            pushSource = oIntent.getStringExtra("isFromPush");

        } else {
            topCatalog = oIntent.getStringExtra("works_type_first");
            secondCatalog = oIntent.getStringExtra("works_type_second");
            // Otherwise the search keyword is both catalog levels joined by one space, e.g. "A"
            // and "B" give "A B".
            keyword = topCatalog + " " + secondCatalog;
        }
        // The request is asynchronous, so initViews has built the grid and adapter before
        // handleResult runs on the response.
        loadData();
        initViews();
    }

    protected void initViews() {
        footerView = inflater.inflate(R.layout.footview_load_more, null);
        TextView textTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        textTitle.setText(secondCatalog);
        TextView textRight = (TextView) findViewById(R.id.tv_titlebar_right);
        textRight.setVisibility(View.VISIBLE);
        textRight.setText("筛选");
        textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a push launch with no main activity, the splash screen is started before
                // this screen finishes.
                if ("push".equals(pushSource)) {
                    if (AppContext.getInstance().getMainActivity() == null) {
                        startActivityForClass(SplashActivity.class);
                    }
                }
                WaterFallActivity.this.finish();
            }
        });
        gridView = (StaggeredGridView) findViewById(R.id.grid_view);
        gridView.setOnScrollListener(this);
        // The footer is the load-more indicator; handleResult and onScroll remove it once noMore
        // is set.
        gridView.addFooterView(footerView);
        // The adapter label is the two catalog names joined by three spaces, matching the label
        // used for tracking in onItemClick.
        adapter = new WaterFallListAdapter(topCatalog + "   " + secondCatalog, this, works);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);

    }

    /**
     * Builds a GET search request with wd, pn, rn (always PAGE_SIZE, 10), type and an optional
     * tags parameter, and hands the response to responseHandler.
     */
    private void loadData() {
        loading = true;
        RequestParams oParams = new RequestParams();
        oParams.scheme = "https";
        oParams.authority = "api.studio.example";
        oParams.path = "/material/search";
        oParams.putQueryParam("wd", keyword);
        oParams.putQueryParam("pn", String.valueOf(page));
        oParams.putQueryParam("rn", String.valueOf(PAGE_SIZE));
        oParams.putQueryParam("type", type);
        // Rebuilds tags from selectedTags, e.g. ["a>>x", "b>>y"] gives "x,y"; entries that do not
        // split into exactly two parts add nothing.
        if (selectedTags != null && selectedTags.size() > 0) {
            StringBuilder sb = new StringBuilder();
            String[] split;
            for (int i = 0; i < selectedTags.size(); i++) {
                split = selectedTags.get(i).split(">>");
                if (split.length == 2) {
                    sb.append(split[1]);
                    if (i != selectedTags.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            // With no selected tags, tags keeps its earlier value, such as the one from the push
            // intent.
            tags = sb.toString();
        }
        // The parameter is left out only when tags is null.
        if (tags != null) {
            oParams.putQueryParam("tags", tags);
        }

        HttpRequests.get(oParams, responseHandler);
    }

    private void handleResult(WorksListItemObject result) {
        if (result != null) {
            // A first page shorter than PAGE_SIZE means nothing more exists: 7 items on the first
            // page set noMore and drop the footer. On later pages only an empty list stops paging.
            if (result.data.content == null || (firstPage && result.data.content.size() < PAGE_SIZE)) {
                noMore = true;
                gridView.removeFooterView(footerView);
            } else if (result.data.content.size() == 0) {
                noMore = true;
                gridView.removeFooterView(footerView);
            } else {
                noMore = false;
            }
            // Cleared after any handled result, so the short-page check applies only to a query's
            // first page.
            firstPage = false;
            // Set by onActivityResult after a filter change, so the old results are dropped when
            // the new first page arrives; onScroll sets it back to false before loading further
            // pages.
            if (refreshing) {
                works.clear();
            }
            if (result.data.content != null && result.data.content.size() > 0) {
                works.addAll(result.data.content);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of works, such as the footer, open nothing.
        if (position >= works.size()) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("tid", works.get(position).tid);
        data.putString("uid", works.get(position).uid);

        // Records a tracking event carrying the clicked work's tid, then opens the detail screen
        // with its tid and uid.
        sendTrackingEvent(SessionManager.getInstance().getUid(), "", topCatalog + "   " + secondCatalog, "点击" + works.get(position).tid, null);
        startActivityForClass(WorkDetailActivity.class, data);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is the last adapter row: with 8 first visible, 4 visible
        // and 12 total, 8+4=12 starts a load unless one is running.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {

            if (!noMore) {

                refreshing = false;
                loadData();
            } else {
                // With nothing more to load, the footer is removed again instead of starting a
                // request.
                gridView.removeFooterView(footerView);
            }

        }

    }

    /**
     * Passes the catalogs and the current selection to the tag picker; its answer comes back
     * through onActivityResult under REQUEST_CODE_TAGS.
     */
    private void openFilter() {
        final Intent oIntent = new Intent(this, ChooseTagActivity.class);
        oIntent.putExtra("top_catalog", topCatalog);
        oIntent.putExtra("second_catalog", secondCatalog);
        oIntent.putExtra("tags", selectedTags);
        oIntent.putExtra("choose_multi", false);
        startActivityForResult(oIntent, REQUEST_CODE_TAGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAGS) {
            if (resultCode == RESULT_OK) {
                if (gridView != null) {
                    // A new tag selection restarts paging: the grid returns to the top, the
                    // selection is replaced, page goes to 0, and refreshing and firstPage are set
                    // before loadData so the response replaces the list.
                    gridView.setSelection(0);
                }
                selectedTags.clear();
                selectedTags.addAll(data.getStringArrayListExtra("tags"));
                page = 0;
                refreshing = true;
                firstPage = true;
                loadData();
            }
        }
    }

    @Override
    protected void onResume() {
        // Applies changes recorded by WorksStateSync to the current works and redraws the grid
        // only when something changed.
        refreshIfNeeded();
        super.onResume();
    }

    private void refreshIfNeeded() {
        ArrayList<WorksListHotObject.Works> dataList = works;
        BaseAdapter oAdapter = adapter;
        if (dataList == null || oAdapter == null) {
            return;
        }

        boolean modified = WorksStateSync.applyDetailTo(dataList);
        if (modified) {
            oAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // 判断页面跳转来源 推送 and 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && "push".equals(pushSource)) {
            // With no main activity, the splash screen is started and the back key is consumed;
            // otherwise default handling runs.
            if (AppContext.getInstance().getMainActivity() == null) {
                startActivityForClass(SplashActivity.class);
                finish();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }
}
