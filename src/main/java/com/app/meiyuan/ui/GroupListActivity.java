/*
 * Shows the user's teams in a pull-up-to-load list. Pages are fetched by GET, with the addtime of
 * the last loaded team as the cursor, and results are always appended. A RefreshEvent on the
 * EventBus, such as the one posted after a team rename, clears the list and reloads it from the
 * start. The activity registers for these events in onCreate and unregisters in onDestroy. Tapping
 * a row opens that team's chat screen.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.RefreshEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.GroupListAdapter;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.GroupInfoObject;
import com.app.meiyuan.bean.GroupListObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.apache.http.Header;

public class GroupListActivity extends BaseActivity {

	private LinearLayout emptyLayout;
	private GroupListAdapter groupAdapter;
	private PullToRefreshListView listView;
	
	private GroupListObject groupListObject;
	/**
	 * Backing list shared with GroupListAdapter; groupsCallback appends to it and
	 * onEventMainThread clears it.
	 */
	private ArrayList<GroupInfoObject.Data> groupItems;
	
	private boolean loadingOld;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		groupItems = new ArrayList<GroupInfoObject.Data>();
		setContentView(R.layout.activity_group_list);
		// Dismissed by groupsCallback on both success and failure of the first load, which
		// initViews starts.
		showProgressDialog();
		initViews();
	}

	private void initViews() {
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("小组");
		//下拉刷新
		listView = (PullToRefreshListView) findViewById(R.id.ptr_lv_group);
		emptyLayout = (LinearLayout) findViewById(R.id.empty);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新显示上次刷新时间
				String label = DateUtils.formatDateTime(GroupListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Sets the last-updated label to the current date and time.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新显示上次刷新时间
				String label = DateUtils.formatDateTime(GroupListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//加载更多数据
				if (groupItems.size() > 0) {
					// The last loaded team's addtime is the cursor for the next page. With no rows
					// there is no cursor, so the indicator is simply stopped.
					loadGroups(true,groupItems.get(groupItems.size()-1).addtime);
				}else{
					listView.onRefreshComplete();
				}
			}
		});
		
		ListView actualListView = listView.getRefreshableView();
		// Only pulling up from the end is enabled; fresh loads come from onCreate and from
		// RefreshEvent.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		registerForContextMenu(actualListView);//注册view和menu之间的关系
		
		groupAdapter = new GroupListAdapter(this, groupItems);
		
		actualListView.setAdapter(groupAdapter);
		
		//绑定listview的点击事件
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition on the parent accounts for any header offset, so each tapped
				// row maps to its own item.
				GroupInfoObject.Data infoObject = (GroupInfoObject.Data) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(GroupListActivity.this,GroupTalkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("infoObject", infoObject);
				bundle.putInt("fromwhere", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		loadGroups(false,"");
	}
	
	// 收到刷新事件时重新加载小组列表
	public void onEventMainThread(RefreshEvent event) {
		// The list is cleared before reloading so old rows are not duplicated, since
		// groupsCallback always appends.
		groupItems.clear();
		groupAdapter.notifyDataSetChanged();
		loadGroups(false,"");
	}
	
	private void loadGroups(boolean isold,String addtime) {
		this.loadingOld = isold;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.studio.example";
		params.path = "/v1_2/team/user_team_list";
		params.addQueryParam("token", SessionManager.getInstance().getSession());
		// An empty addtime requests the first page; any other value is sent as the paging cursor.
		if (!"".equals(addtime)) {
			params.addQueryParam("addtime", addtime);
		}
		HttpRequests.get(params, groupsCallback);
	}
	
	private AsyncHttpResponseHandler groupsCallback = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String content, Throwable error) {
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "获取数据失败",
					Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(content)) {
				// Reset before parsing, so a swallowed parse failure leaves null and shows the
				// failure toast instead of reusing the previous response.
				groupListObject = null;
				try {
					groupListObject = JSONObject.parseObject(content, GroupListObject.class);
				} catch (JSONException e) {}

				if(groupListObject == null){
					Toaster.showToast("获取数据失败");
				}else if (groupListObject.errno != 0) {
					ErrorCodeHandler.handleErrorCode(groupListObject.errno);
				}else{
					if(groupListObject.data != null){
						// Results are always appended, so a fresh load relies on groupItems being
						// empty beforehand, as it is in onCreate and onEventMainThread.
						groupItems.addAll(groupListObject.data);
						groupAdapter.notifyDataSetChanged();
					}
				}
			}
			// The empty layout is attached only after a successful response, so it does not appear
			// while the first load is pending.
			listView.setEmptyView(findViewById(R.id.empty));
			listView.onRefreshComplete();
		}
	};
	
	@Override
	protected void onDestroy() {
		// Unregistering stops EventBus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
