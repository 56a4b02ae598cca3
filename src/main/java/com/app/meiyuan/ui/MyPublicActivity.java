/*
 * Lists the works posted by the uid from the intent, five at a time, paging by the tid of the last
 * loaded work. Pull-down reloads from the start and replaces the list, while pull-up sends the
 * last tid and appends. loadWorks records which of the two was asked for in isOld, and the shared
 * handler passes each good reply to showWorks, which reads that flag. On every resume, detail
 * changes cached by WorksStateSync are applied to the loaded works.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.app.meiyuan.util.WorksStateSync;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class MyPublicActivity extends BaseActivity implements View.OnClickListener {
	public static final String TYPE_NEXT = "next";

	private String uid;
	private StickyListHeadersListView worksList;
	private ArrayList<WorksListHotObject.Works> works = new ArrayList<WorksListHotObject.Works>();
	private CorrectWorkListAdapter adapter;
	/**
	 * True while an append request is in flight; showWorks reads it to decide between appending
	 * and replacing.
	 */
	private boolean isOld;
	private TextView emptyText;
	private ImageView emptyIcon;

	private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(response)) {
				WorksListHotObject obj = null;
				try {
					obj = JSONObject.parseObject(response,
							WorksListHotObject.class);
				} catch (JSONException e) {
				}

				// A parse failure is swallowed above and lands here as a null object.
				if (obj == null) {
					Toaster.showToast("数据解析失败");
					worksList.onRefreshComplete();
					return;
				}

				if (obj.errno == 0) {
					showWorks(obj);
				} else {
					Toaster.showToast("获取数据失败 errno=" + obj.errno);
					worksList.onRefreshComplete();
				}
			} else {
				worksList.onRefreshComplete();
			}
			// The empty view is attached after any reply that reaches onSuccess, not before the
			// first load.
			worksList.setEmptyView(findViewById(R.id.empty));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String response, Throwable error) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "获取数据失败",
					Toast.LENGTH_SHORT).show();
			worksList.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().a("&cd", "我的发布");
		setContentView(R.layout.activity_my_collection);
		showProgressDialog();
		uid = getIntent().getStringExtra("uid");
		works.clear();

		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("我的发布");
		emptyText = (TextView) findViewById(R.id.tv_foll_empty);
		emptyText.setText("你还没有发布作品");
		emptyIcon = (ImageView) findViewById(R.id.iv_foll_empty);
		emptyIcon.setOnClickListener(this);

		worksList = (StickyListHeadersListView) findViewById(R.id.topics_pull_list_view);
		worksList.setAreHeadersSticky(false);
		worksList.setVerticalScrollBarEnabled(false);
		worksList.setMode(PullToRefreshBase.Mode.BOTH);
		worksList.setFastScrollEnabled(false);
        worksList.setOnStickyRefreshListener(new StickyListHeadersListView.OnStickyRefreshListener(){

			@Override
			public void onPullUpToRefresh() {
				// With nothing loaded there is no last tid, so pull-up falls back to a fresh load.
				if (!works.isEmpty()) {
					loadWorks(true, works.get(works.size() - 1).tid);
				} else {
					loadWorks(false, "");
				}
			}

			@Override
			public void onPullDownToRefresh() {
				loadWorks(false, "");
			}
        	
        });

		adapter = new CorrectWorkListAdapter(works, this);
		worksList.setAdapter(adapter);

		loadWorks(false, "");
	}

	/**
	 * last_tid is sent only when non-empty, so a fresh load asks for the newest five works.
	 */
	private  void loadWorks(boolean isold, String lasttid) {
		isOld = isold;
		RequestParams requestParams = new RequestParams();
		requestParams.scheme = "https";
		requestParams.authority = "api.meiyuanbang.com";
		requestParams.path = "v1_2/thread/usertweet";

		requestParams.putBodyParam("token", SessionManager.getInstance()
				.getSession());
		requestParams.putBodyParam("uid", uid);
		if (!TextUtils.isEmpty(lasttid)) {
			requestParams.putBodyParam("last_tid", lasttid);
		}
		requestParams.putBodyParam("rn", "5");
		requestParams.putBodyParam("type", "0");

		HttpRequests.post(requestParams, responseHandler);
	}

	/**
	 * A reply without data shows "no more" and keeps the list. Otherwise data.content replaces the
	 * list on a fresh load or is appended on pull-up. Example: with 5 works loaded, pull-up sends
	 * the 5th tid and a reply of 5 more makes 10.
	 */
	private  void showWorks(WorksListHotObject response) {
		if (response == null || response.data == null) {
			Toaster.showToast("没有更多");
			worksList.onRefreshComplete();
			return;
		}
		if (!isOld) {
			works.clear();
		}
		works.addAll(response.data.content);
		adapter.notifyDataSetChanged();
		worksList.onRefreshComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including after returning from a work's detail screen, so edited
		// states show without a reload.
		refreshCachedWorks();
	}

	private void refreshCachedWorks() {
		if ((works == null) || (adapter == null)) {
			return;
		}
		// applyDetailTo reports whether it changed anything; the adapter is redrawn only then.
		boolean ret = WorksStateSync.applyDetailTo(works);
		if (ret) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-state icon opens the publish screen and closes this list.
		case R.id.iv_foll_empty:
			Intent intent = new Intent(MyPublicActivity.this,
					PublishWorkActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.skip:
			finish();
			break;
		default:
			break;
		}

	}
}
