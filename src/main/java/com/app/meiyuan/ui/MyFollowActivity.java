/*
 * Shows a paged list of the users that the uid passed in the intent follows, fetched from a
 * followee_list endpoint ten at a time. onCreate reads that uid, wires a pull-up-only refresh list
 * to a FollowAdapter, and calls loadFollowList for the first page; each later pull-up calls it
 * again. The shared responseHandler appends every page with data to followList, which the adapter
 * reads directly, and only then advances pageNo. Tapping a row opens that user's home page, and
 * each row's follow button is bound through FollowController.
 */
package com.app.meiyuan.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.FollowObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.FollowController;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我关注的人页面
 */
public class MyFollowActivity extends BaseActivity implements View.OnClickListener {
	public static final String TYPE_NEW = "new";
	public static final String TYPE_NEXT = "next";

	private TextView titleView;

	private PullToRefreshListView listView;
	/**
	 * Zero-based page index sent as "pn"; it rises only after a reply that carries data, so a
	 * failed or empty page is asked for again with the same number on the next pull-up.
	 */
	private int pageNo = 0;

	private FollowAdapter adapter;
	private String uid;
	private TextView skipView;

	/**
	 * Same list instance the adapter holds; pages are only appended here, never replaced, and
	 * notifyDataSetChanged makes the adapter re-read it.
	 */
	private List<FollowObject.FollowContent> followList = new LinkedList<FollowObject.FollowContent>();

	/**
	 * One handler serves every page request, so success and failure paths both have to end the
	 * refresh spinner themselves.
	 */
	private AsyncHttpResponseHandler responseHandler = new BaseTextResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(response)) {
				FollowObject topicsObject = null;
				try {
					topicsObject = JSONObject.parseObject(response,
							FollowObject.class);
				} catch (JSONException e) {

				}
				// A parse failure is swallowed above and lands here as a null object.
				if (topicsObject == null) {
					Toaster.showToast("获取数据失败");
				} else if (topicsObject.errno != 0) {
					ErrorCodeHandler.handleErrorCode(topicsObject.errno);
				} else {
					if (topicsObject.data != null) {
						followList.addAll(topicsObject.data);
						adapter.notifyDataSetChanged();
						// Example: after the pn=0 reply is appended pageNo becomes 1, so the next
						// pull-up asks for pn=1.
						pageNo++;
					}

				}
			}
			// The empty view is attached only once a reply has come back, so the empty state does
			// not appear while the first page is still loading.
			listView.setEmptyView(findViewById(R.id.empty));
			listView.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String response, Throwable error) {

			// pageNo is left unchanged, so the next pull-up retries the same page.
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "获取数据失败",
					Toast.LENGTH_SHORT).show();

			listView.onRefreshComplete();
		}
	};

	/**
	 * Builds a GET with the target uid, a page size of 10, the current pageNo and the session
	 * token; the reply goes to responseHandler.
	 */
	private void loadFollowList() {
		RequestParams requestParams = new RequestParams();
		requestParams.scheme = "https";
		requestParams.authority = "api.meiyuanbang.com";
		requestParams.path = "/relation/followee_list";
		requestParams.putQueryParam("uid", uid);
		requestParams.putQueryParam("rn", "10");
		requestParams.putQueryParam("pn", Integer.toString(pageNo));
		requestParams.putQueryParam("token", SessionManager.getInstance()
				.getSession());
		HttpRequests.get(requestParams, responseHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().a("&cd", "我的关注");
		setContentView(R.layout.activity_follow);
		// uid of the user whose followees are listed; it is compared with the session uid to
		// choose the title.
		uid = getIntent().getStringExtra("uid");

		showProgressDialog();
		followList.clear();
		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		// The title reads as "mine" only when the intent uid equals the logged-in uid.
		if (SessionManager.getInstance().getUid().equals(uid)) {
			titleView.setText("我的关注");
		} else {
			titleView.setText("TA的关注");
		}

		skipView = (TextView) findViewById(R.id.skip);
		skipView.setOnClickListener(this);
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView = (PullToRefreshListView) findViewById(R.id.follow_pull_list_view);

		// Only the pull-up callback loads data; pull-down only updates the label, and the
		// PULL_FROM_END mode set below does not offer pull-down anyway.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MyFollowActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(MyFollowActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadFollowList();
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		ListView actualListView = listView.getRefreshableView();
		// Restricts the gesture to pulling up from the end of the list, which is how the next page
		// is requested.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		registerForContextMenu(actualListView);
		adapter = new FollowAdapter(MyFollowActivity.this, followList);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				FollowObject.FollowContent mObject = (FollowObject.FollowContent) parent
						.getItemAtPosition(position);
				if (mObject != null) {
					Navigator.openUserHome(AppContext.getInstance().getContext(), mObject.uid, mObject.ukind,mObject.ukind_verify);
				}
			}
		});

		// First page load; the progress dialog shown above is dismissed by responseHandler on
		// success or failure.
		loadFollowList();
	}

	/**
	 * Adapter over the activity's own followList, so rows appear as soon as the handler appends
	 * and notifies.
	 */
	class FollowAdapter extends BaseAdapter {

		private List<FollowObject.FollowContent> items;
		private Context context;
		private LayoutInflater inflater;

		public FollowAdapter(Context context, List<FollowObject.FollowContent> items) {
			this.items = items;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView avatarView;
			TextView nameView;
			ImageView followView;
			TextView statsView;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflated rows are reused through convertView, with their child views cached in a
			// ViewHolder tag to avoid repeated lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.item_friend_msg, null);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.iv_friend_msg_item_header);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_friend_msg_item_name);
				holder.followView = (ImageView) convertView
						.findViewById(R.id.iv_friend_msg_item_follow);
				holder.statsView = (TextView) convertView
						.findViewById(R.id.tv_friend_msg_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final FollowObject.FollowContent object = (FollowObject.FollowContent) getItem(position);
			if (object != null) {
				holder.avatarView.setTag(object.avatar);
				ImageLoader.displayImage(holder.avatarView, object.avatar,
						new DisplayImageOptions.Builder().showStubImage(
								R.drawable.user_default).build());
				holder.avatarView.setVisibility(View.VISIBLE);
				if (object.name != null) {
					holder.nameView.setText(object.name);
				} else {
					holder.nameView.setText("");
				}
				// The listener writes the new follow_type back into the item, so when a recycled
				// row is drawn again for it, FollowController gets the updated state rather than
				// the one from the server reply.
				FollowController.follow(holder.followView, object.uid,
						object.follow_type, new FollowController.OnFollowStateListener() {

							@Override
							public void onStateChanged(int follow_type) {
								object.follow_type = follow_type;
							}
						});
				// Example: 12 followees, 3 followers and 7 works give "关注:12  粉丝:3  作品:7".
				holder.statsView.setText("关注:" + object.followee_num + "  粉丝:"
						+ object.follower_num + "  作品:" + object.tweet_num);
			}
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip:
			finish();
			break;
		default:
			break;
		}
	}
}
