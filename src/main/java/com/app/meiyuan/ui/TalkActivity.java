/*
 * Runs a one-to-one chat screen between the signed-in user and the user whose id arrives in the
 * launch extras. Conversation history is fetched over HTTP into the shared `messages` list, which
 * `TalkAdapter` reads directly and draws as left (other user) or right (self) bubbles. Pulling
 * down requests the page before the top message, and the send button posts text whose success
 * handler appends a local copy to the end of the list. All list changes happen in the response
 * handlers, each followed by `notifyDataSetChanged` and a scroll to the last row.
 */
package com.app.meiyuan.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.TalkObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class TalkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds messages oldest first: index 0 is the top row and supplies `last_mid` for paging.
	 * Messages appended locally after a send have no `mid`. The adapter holds this same list
	 * instance, so every change must be followed by `notifyDataSetChanged`.
	 */
	private List<TalkObject.TalkContent> messages = new LinkedList<TalkObject.TalkContent>();

	private PullToRefreshListView pullListView;
	private ListView listView;

	private TextView titleView;

	private TalkAdapter adapter;

	private EditText inputView;

	/**
	 * Stays empty when the activity has no extras; `Bundle.getString` gives null if the `his_uid`
	 * key is missing.
	 */
	private String hisUid = "";

	/**
	 * Overwritten on every send click; the send callback uses its own captured copy of the text
	 * instead.
	 */
	private String pendingContent;

	public static final String TYPE_NEW = "new";
	public static final String TYPE_NEXT = "next";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk);

		readHisUid();

		messages.clear();

		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("帮妞小美");

		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		pullListView = (PullToRefreshListView) findViewById(R.id.topics_pull_list_view);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String sysTime = DateUtils.formatDateTime(TalkActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						sysTime);
				// Asks for the page older than the current top message; with an empty list there
				// is no anchor, so the spinner is just stopped.
				if (messages.size() > 0)
					loadMessages(messages.get(0).mid);
				else
					pullListView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only refreshes the label; with the mode set to `PULL_FROM_START` below, the
				// pull-up gesture is not enabled.
				String sysTime = DateUtils.formatDateTime(TalkActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						sysTime);
			}
		});
		pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		listView = pullListView.getRefreshableView();
		// Removes the separators so adjacent bubbles sit without divider lines.
		listView.setDivider(null);
		listView.setDividerHeight(0);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		registerForContextMenu(listView);

		adapter = new TalkAdapter(this, messages);
		listView.setAdapter(adapter);

		inputView = (EditText) findViewById(R.id.ed_talk);
		TextView pub = (TextView) findViewById(R.id.tv_talk_pub);
		pub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed before checking, so input made only of whitespace counts as empty.
				pendingContent = inputView.getText().toString().trim();
				if (TextUtils.isEmpty(pendingContent)) {
					Toaster.showToast("内容不能为空");
				} else if (!StringUtils.isWithinLength(pendingContent, 400)) {
					Toaster.showToast("内容长度不能超过400个字符");
				}
				else {
					sendMessage(pendingContent);
					// Scrolls to the last row already on screen; the sent message is added only
					// when the server replies.
					if (adapter != null && adapter.getCount() > 0) {
						listView.setSelection(adapter.getCount() - 1);
					}
					// Cleared before the response arrives, so the text survives only in the copy
					// held by the send handler.
					inputView.setText("");
				}
			}
		});

		// A null anchor makes the first request fetch the latest page without `type` or
		// `last_mid`.
		loadMessages(null);
	}

	private void readHisUid() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			hisUid = extras.getString("his_uid");
		}
	}

	/**
	 * With a null or empty `last_mid` the query carries only uid, `msg_uid` and token. With a
	 * value such as "120" it adds `type=next` and `last_mid=120`, which the pull-down handler uses
	 * to fetch older messages.
	 */
	private void loadMessages(String last_mid) {
		RequestParams requestParams = new RequestParams();
		requestParams.scheme = "https";
		requestParams.authority = "api.example";
		requestParams.path = "/message/talk";
		requestParams.putQueryParam("uid",
				SessionManager.getInstance().getUid());
		requestParams.putQueryParam("msg_uid", hisUid);
		if (!TextUtils.isEmpty(last_mid)) {
			requestParams.putQueryParam("type", TYPE_NEXT);
			requestParams.putQueryParam("last_mid", last_mid);
		}
		requestParams.putQueryParam("token", SessionManager.getInstance()
				.getSession());
		HttpRequests.get(requestParams, loadHandler);
	}

	/**
	 * The message text travels as a query parameter of a GET request. Each call gets its own
	 * handler bound to `content`, so overlapping sends each append the text they actually sent.
	 */
	private void sendMessage(String content) {
		RequestParams requestParams = new RequestParams();
		requestParams.scheme = "https";
		requestParams.authority = "api.example";
		requestParams.path = "/message/newmsg";
		requestParams.putQueryParam("uid",
				SessionManager.getInstance().getUid());
		requestParams.putQueryParam("to_uid", hisUid);
		requestParams.putQueryParam("content", content);
		requestParams.putQueryParam("token", SessionManager.getInstance()
				.getSession());
		HttpRequests.get(requestParams, sendHandler(content));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private boolean loading = false;

	@Override
	protected void onResume() {
		super.onResume();
	}

	class TalkAdapter extends BaseAdapter {

		private List<TalkObject.TalkContent> data;
		private Context context;
		private LayoutInflater inflater;

		public TalkAdapter(Context context, List<TalkObject.TalkContent> data) {
			super();
			this.data = data;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's `messages` list itself, so the count tracks changes once the
			// adapter is notified.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Inflates and caches the view lookups only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_talk, null);
				holder.timeLine = convertView.findViewById(R.id.time_line);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.leftAvatar = (ImageView) convertView
						.findViewById(R.id.iv_talk_item_header_left);
				holder.leftText = (TextView) convertView
						.findViewById(R.id.tv_talk_item_text_left);
				holder.rightAvatar = (ImageView) convertView
						.findViewById(R.id.iv_talk_item_header_right);
				holder.rightText = (TextView) convertView
						.findViewById(R.id.tv_talk_item_text_right);

				holder.rightBubble = convertView
						.findViewById(R.id.rl_talk_item_right);
				holder.leftBubble = convertView
						.findViewById(R.id.rl_talk_item_left);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TalkObject.TalkContent object = (TalkObject.TalkContent) getItem(position);
			if (!TextUtils.isEmpty(object.mid)) {
				Integer.valueOf(object.mid).intValue();
			}
			if (object != null) {
				// Rows whose sender equals the session uid are drawn on the right with the session
				// user's avatar; everything else, including a missing `from_uid`, goes on the
				// left.
				if (!TextUtils.isEmpty(object.from_uid)
						&& object.from_uid.equals(SessionManager
								.getInstance().getUid())) {
					// 本人发送
					holder.leftBubble.setVisibility(View.GONE);
					holder.rightBubble.setVisibility(View.VISIBLE);
					UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
					// The avatar URL is stored in the view's tag, so a recycled row already
					// showing the same URL skips reloading it.
					if(data!=null&&!TextUtils.isEmpty(data.avatar)&&!data.avatar.equals(holder.rightAvatar.getTag())){
						holder.rightAvatar.setTag(data.avatar);
						ImageLoader.displayImage(holder.rightAvatar, data.avatar);
					}
					holder.rightText.setText(object.content);
				} else {
					// 好友发送
					holder.leftBubble.setVisibility(View.VISIBLE);
					holder.rightBubble.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(object.avatar)&&!object.avatar.equals(holder.leftAvatar.getTag())){
						holder.leftAvatar.setTag(object.avatar);
						ImageLoader.displayImage(holder.leftAvatar, object.avatar);
					}
					holder.leftText.setText(object.content);
				}

				// Both avatars get the same listener; only the visible one can be tapped, and it
				// opens the home page of the message's sender.
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Navigator.openUserHome(TalkActivity.this, object.from_uid, object.ukind, object.ukind_verify);
					}
				};
				holder.rightAvatar.setOnClickListener(listener);
				holder.leftAvatar.setOnClickListener(listener);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so scrolling does not repeat `findViewById`; each row shows
		 * only one of the two bubble sets.
		 */
		public class ViewHolder {
			ImageView leftAvatar;
			ImageView rightAvatar;
			View leftBubble,rightBubble;
			TextView leftText,rightText;
			TextView timeText;
			View timeLine;
		}

	}

	/**
	 * 加载历史消息的回调
	 */
	private AsyncHttpResponseHandler loadHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(getApplicationContext(), "获取数据失败。",
					Toast.LENGTH_SHORT).show();
			pullListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// An empty body skips both the update and the error toast, but the refresh spinner is
			// still stopped below.
			if (!TextUtils.isEmpty(responseString)) {
				TalkObject data = null;
				try {
					data = JSONObject.parseObject(responseString, TalkObject.class);
				} catch (JSONException e) {
				}
				// Parse errors are swallowed and leave `data` null, which falls through to the
				// failure toast.
				if (data != null && data.data != null
						&& data.data.content != null) {
					// 本地追加的消息没有 mid，收到服务端数据时清除
					if (messages.size() > 0
							&& TextUtils.isEmpty(messages.get(0).mid)) {
						messages.clear();
					}

					// Each page is inserted at the front in server order, which keeps older pages
					// above newer ones.
					messages.addAll(0, data.data.content);

					adapter.notifyDataSetChanged();

					// Posted so the selection runs on the UI thread after the adapter change is
					// handled. It jumps to the newest row even after paging back.
					pullListView.post(new Runnable() {

						@Override
						public void run() {
							pullListView.getRefreshableView().setSelection(adapter
									.getCount() - 1);
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), "获取数据失败。",
							Toast.LENGTH_SHORT).show();
				}
			}
			pullListView.onRefreshComplete();
		}

	};

	/**
	 * 发送的回调
	 */
	private AsyncHttpResponseHandler sendHandler(final String sentContent) {
		return new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(getApplicationContext(), "发送失败。", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				BaseObject base = null;
				try {
					base = JSONObject.parseObject(responseString,
							BaseObject.class);
				} catch (JSONException e) {
				}
				// Only `errno == 0` counts as success; a parse failure leaves `base` null and
				// shows the failure toast.
				if (base != null && base.errno == 0) {
					// Builds a local copy with no `mid`, a fixed "just now" label as `ctime`, and
					// the session user's avatar, or "" when no profile is loaded.
					TalkObject.TalkContent msg = new TalkObject.TalkContent();
					UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
					msg.avatar = (data!=null)?data.avatar:"";
					msg.content = sentContent;
					msg.from_uid = SessionManager.getInstance().getUid();
					msg.to_uid = hisUid;
					msg.ctime = "刚刚";
					// Appended at the end because a sent message is the newest.
					messages.add(msg);
					adapter.notifyDataSetChanged();
					pullListView.post(new Runnable() {

						@Override
						public void run() {
							pullListView.getRefreshableView().setSelection(adapter
									.getCount() - 1);
						}
					});

					Toast.makeText(getApplicationContext(), "发送成功。",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "发送失败。",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		};
	}

	@Override
	public void onClick(View v) {
		// A null view maps to id 0, so the switch can run without a null check.
		int id = v != null ? v.getId() : 0;
		switch (id) {

		}
	}

	/**
	 * 隐藏输入法
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing unless the input method manager reports the chat input as active.
		if (imm != null && inputView != null
				&& imm.isActive(inputView)) {
			imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		}
	}

	private String currentTimeText() {
		// Produces month-day, two spaces, then 24-hour hour:minute, using a fresh formatter per
		// call.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
        Date curDate = new Date();  
        return sdf.format(curDate);
	}

}
