/*
 * Shows the user's system notices in a pull-to-refresh list and lets the user delete one with a
 * long press. Loading goes through loadMessages, which posts the current first and last message
 * ids. listResponseHandler then either replaces msgList (response type "new") or appends to it
 * (any other type), and tells the shared SysMsgAdapter to redraw. Deletion runs from a long press
 * through showDeleteDialog and deleteMessage to deleteResponseHandler, which removes the entry
 * named by deletingMsgId. Both back paths start SplashActivity when the push flag is set and no
 * main activity exists.
 */
package com.app.meiyuan.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.SysMsgAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.PubCommObject;
import com.app.meiyuan.bean.SysMsgObject;
import com.app.meiyuan.bean.SysMsgObject.SysMsgContent;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.push.PushManager;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/** 
* @ClassName: SystemMsgListActivity 
* @Description: 系统消息列表
*/
public class SystemMsgListActivity extends BaseActivity{
	/**
	 * Request type values: TYPE_NEW is sent on the first load and on pull-down, TYPE_NEXT on
	 * pull-up; a response whose echoed type is not TYPE_NEW is appended.
	 */
	public static final String TYPE_NEW = "new";
	public static final String TYPE_NEXT = "next";
	private PullToRefreshListView pullListView;
	private SysMsgAdapter adapter;
	private TextView titleView;
	private String fromPush;
	/**
	 * Id of the message being deleted; deleteResponseHandler compares list entries against it, so
	 * it must be set before that handler runs.
	 */
	private String deletingMsgId;
	AlertDialog menuDialog;
	/**
	 * Shared by reference with SysMsgAdapter, so every change here must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	private List<SysMsgContent> msgList = new LinkedList<SysMsgContent>();
	/**
	 * A parse failure is swallowed and leaves topicsObject null, which is then reported with a
	 * failure toast instead of an exception.
	 */
	private AsyncHttpResponseHandler listResponseHandler = new BaseTextResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			dismissProgressDialog();
			if (!TextUtils.isEmpty(content)) {
				SysMsgObject topicsObject = null;
				try {
					topicsObject = JSONObject.parseObject(content,
							SysMsgObject.class);
				} catch (JSONException e) {
				}
				if (topicsObject == null) {
					Toaster.showToast("获取数据失败");
				} else {
					if (topicsObject.errno != 0) {
						ErrorCodeHandler.handleErrorCode(topicsObject.errno);
					} else {
						// The server's echoed data.type picks the merge: for "new", for example,
						// ten returned items replace everything shown; otherwise the items are
						// appended, and an empty page only shows a no-more toast.
						if ((topicsObject.data != null)
								&& (topicsObject.data.msg_list != null)) {
							// 判断数据是属于刷新
							if (topicsObject.data.type.equals(TYPE_NEW)) {
								msgList.clear();
								msgList.addAll(topicsObject.data.msg_list);
							} else {
								if (topicsObject.data.msg_list.size() == 0) {
									Toaster.showToast("没有更多");
									pullListView.onRefreshComplete();
								}

								msgList.addAll(topicsObject.data.msg_list);
							}

							adapter.notifyDataSetChanged();
						} else {
							Toaster.showToast("暂时没有通知");
						}
					}
				}
			}
			// Reached on every success path, including error codes and empty bodies, so the
			// refresh indicator always stops and the empty view is attached.
			pullListView.setEmptyView(findViewById(R.id.empty));
			pullListView.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A network failure leaves msgList as it was; only the progress dialog and the refresh
			// indicator are closed.
			dismissProgressDialog();
			Toast.makeText(getApplicationContext(), "获取数据失败", 0).show();
			pullListView.onRefreshComplete();
		}
	};
	/**
	 * Long-press dialog entries; the click handler ignores the chosen index because the only entry
	 * is delete.
	 */
	String[] menuItems = new String[] { "删除" };
	/**
	 * Called only through the wrapper in deleteMessage. Success needs errno 0, and then only the
	 * first entry whose sys_msg_id equals deletingMsgId is removed, so duplicate ids lose just one
	 * row.
	 */
	private AsyncHttpResponseHandler deleteResponseHandler = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(getApplicationContext(), "删除失败", 0).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {

			if (TextUtils.isEmpty(content)) {
				return;
			}
			PubCommObject topicsObject = null;
			try {
				topicsObject = JSONObject.parseObject(content,
						PubCommObject.class);
			} catch (JSONException e) {
			}
			if (topicsObject != null && topicsObject.errno == 0) {
				Toast.makeText(getApplicationContext(), "删除成功", 0).show();
				// 从列表中移除已删除的消息
				for (int i = 0; i < msgList.size(); i++) {
					if (TextUtils.equals(msgList.get(i).sys_msg_id, deletingMsgId)) {
						msgList.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), "删除失败", 0).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tags the tracker with this screen's title under the "&cd" key before the layout is set.
		getTracker().set("&cd",
				"系统通知");
		setContentView(R.layout.activity_sysmsg);
		showProgressDialog();
		// Both back paths compare this extra with "push" to decide whether SplashActivity must be
		// started before leaving.
		fromPush = getIntent().getStringExtra("isFromPush");
		msgList.clear();
		titleView = (TextView) findViewById(R.id.tv_titlebar_title);
		titleView.setText("系统通知");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the push flag set and no main activity alive, SplashActivity is started
				// first so that finishing this screen leaves a screen to return to.
				if ("push".equals(fromPush)
						&& AppContext.getInstance().getMainActivity() == null) {
					startActivityForClass(SplashActivity.class);
				}
				finish();
			}
		});
		pullListView = (PullToRefreshListView) findViewById(R.id.topics_pull_list_view);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SystemMsgListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The first and last shown ids bound the request; both stay empty when the list is
				// empty, as in the initial load from onCreate.
				String fmid = "";
				String lmid = "";
				if (msgList.size() > 0) {
					fmid = msgList.get(0).sys_msg_id;
					lmid = msgList.get(msgList.size() -1).sys_msg_id;
				}

				loadMessages(TYPE_NEW, fmid, lmid);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(SystemMsgListActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				String fmid = "";
				String lmid = "";
				if (msgList.size() > 0) {
					fmid = msgList.get(0).sys_msg_id;
					lmid = msgList.get(msgList.size() -1).sys_msg_id;
				}
				loadMessages(TYPE_NEXT, fmid, lmid);
			}
		});
		pullListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		ListView actualListView = pullListView.getRefreshableView();
		// BOTH enables pull-down (TYPE_NEW request) and pull-up (TYPE_NEXT request) on the same
		// list.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		registerForContextMenu(actualListView);
		adapter = new SysMsgAdapter(this, msgList);
		actualListView.setAdapter(adapter);
		actualListView
				.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						SysMsgContent bean = (SysMsgContent) parent
								.getItemAtPosition(position);
						// Items without a jump target do nothing on tap; others are routed through
						// PushManager as a push jump.
						if (bean != null) {
							if (bean.jump != null) {
								PushManager.getInstance().executePushJump(
										SystemMsgListActivity.this, bean.jump);
							}

						}
					}
				});
		
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 never opens the delete dialog; true is returned in every case, so the
				// long press is always consumed.
				if(position>0){
				SysMsgContent bean = (SysMsgContent) parent
						.getItemAtPosition(position);
				SessionManager.getInstance().getUid();
					if (bean != null) {
						showDeleteDialog(bean.sys_msg_id);
					}
				}
				return true;
			}
		});
		loadMessages(TYPE_NEW, "", "");
	}
	/**
	 * Posts a request for a page of ten items ("rn") with the session token in the body. The reply
	 * always goes to listResponseHandler, which chooses replace or append from the echoed type
	 * rather than from this argument.
	 */
	private void loadMessages(String type, String firstid, String lastid) {
		RequestParams requestParams = new RequestParams();
		requestParams.scheme = "https";
		requestParams.authority = "api.service.example";
		requestParams.path = "/v1_3/system_message/get";

		requestParams.putBodyParam("type", type);
		requestParams.putBodyParam("uid", SessionManager.getInstance()
				.getUid());
		requestParams.putBodyParam("first_id", firstid);
		requestParams.putBodyParam("last_id", lastid);
		requestParams.putBodyParam("rn", "10");
		requestParams.putBodyParam("token", SessionManager.getInstance()
				.getSession()); // 加入token
		HttpRequests.post(requestParams, listResponseHandler);
	}
	/**
	 * The dialog's single item triggers deletion of msgid; dismissing the dialog sends nothing.
	 */
	private void showDeleteDialog(final String msgid) {
		menuDialog = new AlertDialog.Builder(this).setItems(menuItems,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteMessage(msgid);
					}

				}).create();
		menuDialog.show();
	}

	/**
	 * Records the id, then sends a GET with the token and id as query parameters. The inline
	 * handler passes both outcomes to deleteResponseHandler, setting deletingMsgId to this call's
	 * id again first so that handler matches against it.
	 */
	private void deleteMessage(final String msgid) {
		deletingMsgId = msgid;
		RequestParams requestParams = new RequestParams();
		requestParams.scheme = "https";
		requestParams.authority = "api.service.example";
		requestParams.path = "/v1_3/system_message/del";

		requestParams.putQueryParam("token", SessionManager.getInstance()
				.getSession());
		requestParams.putQueryParam("sys_msg_id", msgid);
		HttpRequests.get(requestParams, new BaseTextResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				deletingMsgId = msgid;
				((BaseTextResponseHandler) deleteResponseHandler).onSuccess(statusCode, headers, content);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				((BaseTextResponseHandler) deleteResponseHandler).onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the title-bar back button: with the push flag set and no main activity,
		// SplashActivity is started and the key is consumed; otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("push".equals(fromPush)
					&& AppContext.getInstance().getMainActivity() == null) {
				startActivityForClass(SplashActivity.class);
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}


}
