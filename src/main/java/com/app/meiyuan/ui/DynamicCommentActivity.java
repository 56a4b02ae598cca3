/*
 * Lists the comments on one subject and posts new comments or replies to them. onCreate reads
 * from_where, subjecttype and subjectid from the extras, plus activity data when the type is "4".
 * Only when from_where is 1 does it show the input bar and load the list. Tapping a row stores
 * that comment's cid and uid as the reply target. The send button validates the text, disables
 * itself and issues a GET to /cmt/newcmt; on success the handler clears the reply target and
 * reloads the list. For a top-level comment with activity data, success may also open a tip dialog
 * that leads to the activity page.
 */
package com.app.meiyuan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.CommentListAdapter2;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.ActiveTestObject;
import com.app.meiyuan.bean.CommentDetailObject;
import com.app.meiyuan.bean.TweenNewObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.GuidePrefs;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.TipDialog;
import com.app.meiyuan.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 评论
 *
 */
public class DynamicCommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * This list is shared with the adapter; showComments clears and refills it in place so the
	 * adapter keeps the same reference.
	 */
	private ArrayList<CommentDetailObject.CommentContent> comments = new ArrayList<CommentDetailObject.CommentContent>();

	private PullToRefreshListView refreshListView;
	private ListView commentListView;
	private CommentListAdapter2 commentAdapter;

	private View sendLayout;
	private EditText commentEdit;
	private TextView sendButton, titleText;

	/**
	 * fromWhere comes from the "from_where" extra; only DEFAULT_TYPE (1) opens the input and loads
	 * comments.
	 */
	private int pageNo, fromWhere;
	private String subjectId;
	private String subjectType;
	/**
	 * replyCid and replyUid hold the reply target. Null means a top-level comment, and sendComment
	 * adds reply params only when both are non-empty.
	 */
	private String replyCid;
	private String replyUid;
	private String replyContent;
	/**
	 * Set only when subjectType is "4"; its presence enables the post-comment activity dialog.
	 */
	private ActiveTestObject activityObject;
	private Dialog activityDialog;
	private String successPrompt;
	private String activityId;
	private String activityUrl;
	private static final int DEFAULT_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().set("&an", "动态评论详情");
		setContentView(R.layout.activity_comment);
		initViews();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			fromWhere = bundle.getInt("from_where");
			// The int extra is turned into a string, so a missing key gives getInt's default and
			// the string "0".
			subjectType = bundle.getInt("subjecttype") + "";
			subjectId = bundle.getString("subjectid");
		}
		if (subjectType.equals("4")) {
			activityObject = (ActiveTestObject) intent
					.getSerializableExtra("actdata");
		}
		switch (fromWhere) {
		case DEFAULT_TYPE:
			replyCid = null;
			replyUid = null;
			commentEdit.setHint("输入内容");
			setSendLayoutVisible(true);
			requestComments(subjectType, null);
			break;
		default:
			break;
		}

	}

	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		commentListView = refreshListView.getRefreshableView();
		// Pull-up is the only gesture enabled; onLastItemVisible does nothing.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnLastItemVisibleListener(this);
		commentAdapter = new CommentListAdapter2(this, comments);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnItemClickListener(this);

		titleText = (TextView) findViewById(R.id.tv_titlebar_title);
		titleText.setText("评论");

		ImageView left = (ImageView) findViewById(R.id.iv_titlebar_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		sendLayout = findViewById(R.id.layout_send_comment);
		sendLayout.requestFocus();

		commentEdit = (EditText) findViewById(R.id.ed_comment);

		sendButton = (TextView) findViewById(R.id.tv_comment_btn);
		sendButton.setOnClickListener(this);
	}

	private void setSendLayoutVisible(boolean isShow) {
		if (isShow) {
			sendLayout.setVisibility(View.VISIBLE);
		} else {
			sendLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the type for later sends and adds last_cid only when it is non-empty; every call in
	 * this class passes null, so it always loads from the start.
	 */
	private void requestComments(String type, String lastId) {
		subjectType = type;
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.example";
		param.path = "/cmt/get";
		param.putQueryParam("subjectid", subjectId);
		param.putQueryParam("subjecttype", type);
		if (!TextUtils.isEmpty(lastId))
			param.putQueryParam("last_cid", lastId);
		HttpRequests.get(param, commentListHandler);
	}

	private AsyncHttpResponseHandler commentListHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			refreshListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// Stops the refresh indicator first, so it ends even when the body is empty or fails
			// to parse.
			refreshListView.onRefreshComplete();
			if (!TextUtils.isEmpty(responseString)) {
				CommentDetailObject object = null;
				try {
					object = JSONObject.parseObject(responseString,
							CommentDetailObject.class);
				} catch (JSONException e) {
				}
				if (object != null && object.errno == 0) {
					showComments(object);
				} else {
					// The errno part is empty when the response could not be parsed.
					Toaster.showToast("评论列表数据获取失败 errno="
							+ (object != null ? object.errno : ""));
				}
			}
		}
	};

	private void showComments(CommentDetailObject object) {
		comments.clear();
		if (object != null && object.data != null) {
			// content must be non-null. An empty page switches the list to pull-from-start mode.
			if (object.data.content.size() == 0)
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			comments.addAll(object.data.content);
		}
		commentAdapter.notifyDataSetChanged();
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the list position down by one before indexing comments, assuming one row ahead of
		// the data.
		position = position - 1;
		if (position < comments.size()) {
			String replyPrompt = "回复 " + comments.get(position).sname;
			replyCid = comments.get(position).cid;
			replyUid = comments.get(position).uid;
			setSendLayoutVisible(true);
			commentEdit.setHint(replyPrompt);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment_btn:
			String content = commentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toaster.showToast("请输入评论内容");
			} else {
				// A limit of 280 is passed to isWithinLength, while the message describes it as
				// 140 Chinese characters.
				if (!StringUtils.isWithinLength(content, 280)) {
					Toaster.showToast("输入评论内容不能超过140个汉字");
				} else {
					// The button stays disabled until commentSendHandler re-enables it, or until
					// sendComment finds no login.
					sendButton.setClickable(false);
					sendComment(content, replyCid, replyUid);
					hideKeyboard(commentEdit);
				}
			}
			break;

		default:
			break;
		}
	}

	private void sendComment(String content, String reply_cid, String reply_uid) {
		if (SessionManager.getInstance().isLoggedIn()) {
			RequestParams param = new RequestParams();
			param.scheme = "https";
			param.authority = "api.example";
			param.path = "/cmt/newcmt";
			param.putQueryParam("uid", SessionManager.getInstance().getUid());
			// Both ids are needed; with either missing the comment is posted as top-level.
			if (!TextUtils.isEmpty(reply_cid) && !TextUtils.isEmpty(reply_uid)) {
				param.putQueryParam("reply_cid", reply_cid);
				param.putQueryParam("reply_uid", reply_uid);
			}
			param.putQueryParam("content", content);
			param.putQueryParam("subjecttype", subjectType);
			param.putQueryParam("subjectid", subjectId);
			HttpRequests.get(param, commentSendHandler);
		} else {
			Toaster.showToast("请登录您的账号");
			sendButton.setClickable(true);
			SessionManager.getInstance().openLoginActivity(this);
		}
	}

	private AsyncHttpResponseHandler commentSendHandler = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				TweenNewObject object = null;
				try {
					object = JSONObject.parseObject(responseString,
							TweenNewObject.class);
				} catch (JSONException e) {
				}
				if (object != null && object.errno == 0) {
					// The activity path is taken only for a top-level comment on a subject that
					// carried activity data; a reply goes to the plain success toast.
					if ((activityObject != null)
							&& TextUtils.isEmpty(replyCid)) {

						int isshow = activityObject.data.isavailable;
						// The dialog shows when the activity is available or the guide for this
						// class name has not been recorded. Its Y button records the guide and
						// opens ActivityDetialActivity with the activity id and url.
						if (isshow != 0
								|| !GuidePrefs
										.hasSeenGuide(
												DynamicCommentActivity.this,
												DynamicCommentActivity.this
														.getClass().getName())) {
						successPrompt = activityObject.data.sucprompt;
						activityId = activityObject.data.activityid;
						activityUrl = activityObject.data.activityurl;
						activityDialog = TipDialog.createTipDialog(
								DynamicCommentActivity.this,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										switch (v.getId()) {
										case R.id.dialog_Y:
											activityDialog.dismiss();
											GuidePrefs
													.recordGuideShown(
															DynamicCommentActivity.this,
															DynamicCommentActivity.this
																	.getClass()
																	.getName());
											Intent intent = new Intent(
													DynamicCommentActivity.this,
													ActivityDetialActivity.class);
											intent.putExtra("newsid",
													activityId);
											intent.putExtra("weburl",
													activityUrl);
											startActivity(intent);
											break;

										default:
											break;
										}
									}
								}, successPrompt);
						}

					} else {
						Toaster.showToast("评论成功");
						commentEdit.setText("");
					}
					// These resets run on every success path, so the next send is top-level and
					// the reloaded list includes the new comment.
					commentEdit.setText("");
					replied = true;
					replyCid = null;
					replyUid = null;
					commentEdit.setHint("输入内容");
					requestComments(subjectType, null);
				} else {
					Toaster.showToast("评论失败 errno="
							+ (object != null ? object.errno : ""));
				}
				// The button is re-enabled only when the response body is non-empty.
				sendButton.setClickable(true);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// A failed request re-enables the button so the user can retry.
			sendButton.setClickable(true);
			Toaster.showToast("评论失败");
		}
	};
	private boolean replied = false;
}
