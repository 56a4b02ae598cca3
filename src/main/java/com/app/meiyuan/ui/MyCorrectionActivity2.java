/*
 * Shows the signed-in user's correction requests as two grids in one pull-to-refresh scroll view:
 * items still waiting and items already corrected. Each grid has its own list and adapter, and
 * each is filled by its own HTTP request. That request's handler parses the JSON with fastjson,
 * updates the list and then calls updateEmptyState, which chooses between the scroll view and the
 * empty view. Bit 0 of the user's featureflag switches both requests between user and teacher
 * endpoints. A CorrectEvent from EventBus drops the clicked waiting item and reloads the corrected
 * grid, so registration in onCreate must be matched by the unregister in onDestroy.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.CorrectEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.MyCorrcetionAdapter;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.MyCorrectionListObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.GridViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyCorrectionActivity2 extends BaseActivity implements View.OnClickListener {

	private LinearLayout 			waitLayout, hasLayout;
	private TextView 					waitCountText, hasCountText;
	private GridViewForScrollView 		waitGrid, hasGrid;
	private RelativeLayout 				emptyLayout;
	private PullToRefreshScrollView 	refreshScroll;
	private MyCorrcetionAdapter 		waitAdapter, hasAdapter;
	private List<MyCorrectionListObject.CorrectObject> 		waitList = new ArrayList<MyCorrectionListObject.CorrectObject>();
	private List<MyCorrectionListObject.CorrectObject> 		hasList = new ArrayList<MyCorrectionListObject.CorrectObject>();
	private ImageView 					backButton, emptyIcon;
	private TextView 					titleText, emptyText;
	/**
	 * Per-list append flag set by each load method and read by its success handler: true appends
	 * the response to the list, false clears the list first. Each list has one flag, so a newer
	 * request overwrites the mode of one still in flight.
	 */
	private boolean 					waitLoadingOld, hasLoadingOld;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registration comes before any load so a CorrectEvent can reach onEventMainThread, which
		// EventBus finds by its name and runs on the UI thread.
		EventBus.getDefault().register(this);
		getTracker().a("&cd", "我的批改");
		setContentView(R.layout.activity_correction2);
		
		// Closed later by updateEmptyState on a successful parse, or by either failure handler,
		// whichever runs first.
		showProgressDialog();
		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		titleText.setText("我的批改");
		waitLayout = (LinearLayout) findViewById(R.id.ly_weipigai);
		hasLayout = (LinearLayout) findViewById(R.id.ly_yipigai);
		waitCountText = (TextView) findViewById(R.id.wipigai_num);
		hasCountText = (TextView) findViewById(R.id.yipigai_num);
		emptyIcon = (ImageView) findViewById(R.id.iv_foll_empty);
		emptyText = (TextView) findViewById(R.id.tv_foll_empty);
		emptyLayout = (RelativeLayout)findViewById(R.id.empty);
		emptyLayout.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.iv_titlebar_back);
		backButton.setOnClickListener(this);
		waitGrid = (GridViewForScrollView) findViewById(R.id.grid_wipigai);
		hasGrid = (GridViewForScrollView) findViewById(R.id.grid_yipigai);
		refreshScroll = (PullToRefreshScrollView) findViewById(R.id.scroll_all_correction);
		// Stays hidden until updateEmptyState picks between the grids and the empty view, or a
		// failed load shows it for a retry.
		refreshScroll.setVisibility(View.GONE);
		refreshScroll.setFocusable(true);
		refreshScroll.setFocusableInTouchMode(true);
		refreshScroll.requestFocus();
		refreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> listViewPullToRefreshBase) {
				String label = DateUtils.formatDateTime(MyCorrectionActivity2.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts both grids: the waiting list is replaced, and the corrected
				// list is requested without lastid, so page one comes back and replaces it.
				loadWaitList(false);
				loadHasList(false, "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> listViewPullToRefreshBase) {
				String label = DateUtils.formatDateTime(MyCorrectionActivity2.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				listViewPullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only the corrected grid pages; the waiting list is always fetched whole.
				if(!hasList.isEmpty()) {
					// page on from the last corrected item
					loadHasList(true, hasList.get(hasList.size()-1).correctid);
				}else {
					// With nothing corrected there is no lastid to page from, so it reports no
					// more, reloads page one, and ends the refresh indicator at once instead of
					// waiting for that reload.
					Toaster.showToast("没有更多");
					loadHasList(false, "");
					refreshScroll.onRefreshComplete();
				}
			}
		});
		ScrollView actualListView2 = refreshScroll.getRefreshableView();
		// BOTH enables pull-down refresh and pull-up paging on the same scroll view.
		refreshScroll.setMode(PullToRefreshBase.Mode.BOTH);
		registerForContextMenu(actualListView2);
		
		// Each adapter holds the same list object that its callback clears and fills, so
		// notifyDataSetChanged is enough; assigning a new list to the field would leave the
		// adapter showing the old one.
		waitAdapter = new MyCorrcetionAdapter(this, waitList);
		waitGrid.setAdapter(waitAdapter);
		hasAdapter = new MyCorrcetionAdapter(this, hasList);
		hasGrid.setAdapter(hasAdapter);

		// Both requests run in parallel, and whichever response arrives last sets the final empty
		// or content state.
		loadWaitList(false);
		loadHasList(false, "");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Every call in this class passes false, so each waiting-list response replaces the list
	 * rather than appending to it.
	 */
	private void loadWaitList(boolean isold) {
		waitLoadingOld = isold;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		// bit 0 of featureflag selects the teacher endpoints
		if ((SessionManager.getInstance().getUserData().featureflag & 1) == 0) {
		    params.path = "/v1_2/correct/user_wait_correct_list";
		} else {
		    params.path = "/v1_2/correct/teacher_wait_correct_list";
		}
		params.putQueryParam("token", SessionManager.getInstance().getSession());
		// rn is sent empty for the waiting list, while the corrected list asks for 6 items per
		// page.
		params.putQueryParam("rn", "");
		HttpRequests.get(params, waitCallback);
	}
	
	/**
	 * lastid is the correctid of the last corrected item already shown; an empty or null value
	 * leaves it out, which asks for the first page. Example: if the last shown item has correctid
	 * "c9", a pull-up sends lastid=c9 with rn=6 and the reply is appended.
	 */
	private void loadHasList(boolean isold, String lastid) {
		hasLoadingOld = isold;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		if ((SessionManager.getInstance().getUserData().featureflag & 1) == 0) {
		    params.path = "/v1_2/correct/user_has_correct_list";
		} else {
		    params.path = "/v1_2/correct/teacher_has_correct_list";
		}
		if (!TextUtils.isEmpty(lastid)) {
		    params.putQueryParam("lastid", lastid);
		}
		params.putQueryParam("token", SessionManager.getInstance().getSession());
		params.putQueryParam("rn", "6");
		HttpRequests.get(params, hasCallback);
	}

	/**
	 * Removes the item at the position the adapter last recorded as clicked, so it depends on that
	 * position still pointing at the same item. It then reloads page one of the corrected list,
	 * which refreshes that grid and its total count.
	 */
	public void onEventMainThread(CorrectEvent event) {
		waitList.remove(waitAdapter.getClickPosition());
		waitAdapter.notifyDataSetChanged();
		loadHasList(false, "");
	}

	private AsyncHttpResponseHandler waitCallback = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			// Hides only the waiting section but still shows the scroll view, so a pull-down can
			// retry; the corrected section is left untouched.
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			refreshScroll.setVisibility(View.VISIBLE);
			refreshScroll.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			// An empty body skips parsing and every view update, but the refresh indicator is
			// still stopped below.
			if (!TextUtils.isEmpty(content)) {
				MyCorrectionListObject o = null;
				try {
					o = JSONObject.parseObject(content, MyCorrectionListObject.class);
				} catch (JSONException e) {}
				// A JSONException is swallowed and leaves o null, so a malformed body gets the
				// same toast as a null parse result.
				if (o == null) {
					Toaster.showToast("获取数据失败");
				} else if (o.errno != 0) {
					ErrorCodeHandler.handleErrorCode(o.errno);
				} else {
					if (o.data != null) {
						if(!waitLoadingOld) {
							waitList.clear();
						}
						waitList.addAll(o.data.content);
						waitAdapter.notifyDataSetChanged();
						// Runs after the list has changed, so the empty check sees the new size.
						updateEmptyState();
						if(o.data.content.size()==0){
							waitLayout.setVisibility(View.GONE);
						} else {
							waitLayout.setVisibility(View.VISIBLE);
						}
						// The count is the size of this response, not a server total; because each
						// load replaces the list, it equals waitList.size().
						waitCountText.setText(o.data.content.size()+"个未批改作品");
					} else {
						waitLayout.setVisibility(View.GONE);
					}
				}
			}
			// Reached on every success path, including an empty body, parse failure or error code,
			// so the pull indicator never stays spinning.
			refreshScroll.onRefreshComplete();
		}
	};
	
	private AsyncHttpResponseHandler hasCallback = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
			// Mirrors the waiting-list failure: shows the scroll view for a retry and hides only
			// the corrected section.
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			refreshScroll.setVisibility(View.VISIBLE);
			refreshScroll.onRefreshComplete();
			hasLayout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			if (!TextUtils.isEmpty(content)) {
				MyCorrectionListObject o = null;
				try {
					o = JSONObject.parseObject(content, MyCorrectionListObject.class);
				} catch (JSONException e) {}
				if (o == null) {
					Toaster.showToast("数据解析失败");
				} else if (o.errno == 0) {
					showHasList(o);
				} else {
					Toaster.showToast("获取数据失败 errno=" + o.errno);
				}
			}
			refreshScroll.onRefreshComplete();
		}
	};

	/**
	 * On a first-page load it sets the heading from the server's total_count, shows or hides the
	 * section by whether this page has items, and clears the list before appending. On a paged
	 * load it only appends, so the heading and visibility stay as the first page set them.
	 * Example: total_count 14 with 6 items shows "14…", and a pull-up adds the next 6 without
	 * changing it.
	 */
	private void showHasList(MyCorrectionListObject o) {
		if (o != null && o.data != null) {
			if(!hasLoadingOld) {
				hasCountText.setText(o.data.total_count+"个已批改作品");
				if(o.data.content.size()==0){
					hasLayout.setVisibility(View.GONE);
				} else {
					hasLayout.setVisibility(View.VISIBLE);
				}
				hasList.clear();
			}
			hasList.addAll(o.data.content);
			hasAdapter.notifyDataSetChanged();
			refreshScroll.onRefreshComplete();
		}
		// Runs even when data is null, so the dialog is closed and the empty or content view is
		// still settled.
		updateEmptyState();
	}
	
	/**
	 * The scroll view is shown when either list has items, the empty view only when both are
	 * empty. Both branches close the progress dialog, which makes this the usual place it closes
	 * after a successful response.
	 */
	private void updateEmptyState() {
		if (waitList.size() == 0 && hasList.size() == 0) {
			dismissProgressDialog();
			refreshScroll.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			// Only a user with ukind 0 and bit 0 of featureflag clear gets a tappable icon that
			// opens WorkSubmitActivity and closes this screen. Everyone else just sees the
			// no-requests text.
			if ((SessionManager.getInstance().getUserData().ukind == 0) && (SessionManager.getInstance().getUserData().featureflag & 1) == 0) {
			    emptyText.setText("您还没请老师批改过作品");
			    emptyIcon.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    Intent intent = new Intent(MyCorrectionActivity2.this, WorkSubmitActivity.class);
	                    startActivity(intent);
	                    finish();
	                }
	            });
			} else {
			    emptyText.setText("没有批改请求");
			}
		} else {
			dismissProgressDialog();
			emptyLayout.setVisibility(View.GONE);
			refreshScroll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_titlebar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
