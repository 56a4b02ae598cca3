/*
 * Lists the user's favourite works in a pull-to-refresh list that pages by the last item's fid.
 * The first load and pull-down request the first page; pull-up passes the fid of the last loaded
 * work. loadFavorites records in isRefresh whether a request is for a next page. The shared
 * responseHandler passes successful replies to showWorks, which reads that flag to append to or
 * replace works, the list the adapter displays. Every reply path ends the refresh indicator, and
 * each reply also dismisses the progress dialog shown in onCreate.
 */
package com.app.meiyuan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.CorrectWorkListAdapter;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.WorksListHotObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的收藏页面
 * 
 */
public class MyCollectionActivity extends BaseActivity {

	public static final String NEXT_KEY = "next";
	private ArrayList<WorksListHotObject.Works> works = new ArrayList<WorksListHotObject.Works>();
	private CorrectWorkListAdapter adapter;
	private StickyListHeadersListView worksListView;
	/**
	 * True while the latest request is for a next page; the single shared handler cannot tell
	 * requests apart, so this flag, set in loadFavorites, decides between appending and replacing.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().a("&cd", "\u6211\u7684\u6536\u85cf");
		setContentView(R.layout.activity_my_collection);
		showProgressDialog();
		works.clear();

		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		((TextView) findViewById(R.id.tv_titlebar_title)).setText("\u6211\u7684\u6536\u85cf");

		worksListView = (StickyListHeadersListView) findViewById(R.id.topics_pull_list_view);
		worksListView.setAreHeadersSticky(false);
		worksListView.setVerticalScrollBarEnabled(false);
		worksListView.setMode(PullToRefreshBase.Mode.BOTH);
		worksListView.setFastScrollEnabled(false);

		worksListView
				.setOnStickyRefreshListener(new StickyListHeadersListView.OnStickyRefreshListener() {

					@Override
					public void onPullUpToRefresh() {
						// When works are loaded, the next page continues after the last item's
						// fid; when none are, it reloads the first page, shows a no-more toast and
						// ends the pull at once.
						if (!works.isEmpty()) {
							loadFavorites(
									true,
									works.get(works.size() - 1).fid);
						} else {
							loadFavorites(false, "");
							Toaster.showToast("\u6ca1\u6709\u66f4\u591a");
							worksListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullDownToRefresh() {
						loadFavorites(false, "");
					}
				});
		worksListView.setMode(PullToRefreshBase.Mode.BOTH);

		// works is passed here once and afterwards only changed in place by showWorks, which then
		// calls notifyDataSetChanged.
		adapter = new CorrectWorkListAdapter(works, this);
		worksListView.setAdapter(adapter);

		loadFavorites(false, "");

	}

	private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			// An empty body skips parsing and display but still reaches the empty-view and
			// refresh-complete calls below.
			if (!TextUtils.isEmpty(responseString)) {
				WorksListHotObject data = null;
				try {
					data = JSONObject.parseObject(responseString,
							WorksListHotObject.class);
				} catch (JSONException e) {
				}
				// A parse failure shows its own toast, sets the empty view and returns early, so
				// it has to end the refresh itself.
				if (data == null) {
					Toaster.showToast("\u6570\u636e\u89e3\u6790\u5931\u8d25");
					worksListView.setEmptyView(findViewById(R.id.empty));
					worksListView.onRefreshComplete();
					return;
				}
				if (data.errno == 0) {
					showWorks(data);
				} else {
					// The server's errno is appended to the toast text so the failing code is
					// visible.
					Toaster.showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25 errno=" + data.errno);
				}
			}
			worksListView.setEmptyView(findViewById(R.id.empty));
			worksListView.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable error) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "\u83b7\u53d6\u6570\u636e\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
			worksListView.onRefreshComplete();
		}
	};

	/**
	 * isold true marks a next-page load, with lasttid as the fid to continue after; an empty
	 * lasttid leaves out last_fid, so the request carries no paging cursor.
	 */
	private void loadFavorites(boolean isold, String lasttid) {
		isRefresh = isold;
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.service.example";
		builder.path = "/v1_3/favorite/get_user_favorite";
		if (!TextUtils.isEmpty(lasttid))
			builder.putQueryParam("last_fid", String.valueOf(lasttid));
		builder.putQueryParam("rn", "10");
		builder.putQueryParam("token", SessionManager.getInstance()
				.getSession());
		HttpRequests.get(builder, responseHandler);
	}

	/**
	 * 显示收藏作品数据，加载更多时追加，否则替换原有数据
	 * 
	 * @param data
	 *            需要显示的数据
	 */
	private void showWorks(WorksListHotObject data) {
		if (data != null && data.data != null) {
			// A next-page reply appends and any other reply clears first; e.g. 10 loaded works
			// plus a pull-up returning 10 gives 20, while a pull-down returning 10 leaves 10.
			if (!isRefresh)
				works.clear();
			works.addAll(data.data.content);
			adapter.notifyDataSetChanged();
			worksListView.onRefreshComplete();
		}
	}
}
