/*
 * Shows a group's chat thread and lets members post text, voice and images. onCreate takes a
 * GroupInfoObject.Data from the "infoObject" extra, builds the views and derives joined and
 * adminLevel from isadmin. Its last step starts a thread that, every 5 seconds, asks pollHandler
 * on the main thread to fetch messages newer than the last one. Other users who haven't joined see
 * a join panel instead; a successful /team/join switches to the thread view. Replies from
 * v1_3/cmt/get are merged into messages by cid and sorted by ctime for GroupTalkAdapter. Every
 * successful send reloads the list.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.LogoutEvent;
import com.app.meiyuan.account.RefreshEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.GroupTalkAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.GroupInfoObject;
import com.app.meiyuan.bean.MessageObject;
import com.app.meiyuan.bean.MessageObject.MSGContent;
import com.app.meiyuan.bean.TweenNewObject;
import com.app.meiyuan.image.ImageUtils;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.TalkBarLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;

public class GroupTalkActivity extends BaseActivity implements android.view.View.OnClickListener, TalkBarLayout.MessageSendListener {

	private TalkBarLayout talkBar;
	private PullToRefreshListView listView;
	private GroupTalkAdapter adapter;
	private Button joinButton;
	private TextView rightButton,joinNum,joinWhos;
	private LinearLayout emptyView;
	/**
	 * fromWhere comes from the "fromwhere" extra, 0 by default; 0 triggers loadGroupInfo, and 1
	 * changes how leaving is handled and which group data the settings screen gets.
	 */
	private int adminLevel,fromWhere;
	/**
	 * teamId is set only in onGroupLoaded; oldestCid keeps the cid of the oldest message for
	 * paging back.
	 */
	private String teamId,oldestCid;
	/**
	 * Kept sorted by ctime, oldest first, so index 0 is the oldest message and the last index the
	 * newest; paging and polling rely on this order.
	 */
	private ArrayList<MSGContent> messages = new ArrayList<MSGContent>();
	/**
	 * groupInfo from the intent drives the whole view; groupInfoResponse is filled only by
	 * loadGroupInfo and read only when opening settings.
	 */
	private GroupInfoObject.Data groupInfo = null;
	private GroupInfoObject groupInfoResponse = null;
	private boolean joined = false;
	private boolean pendingLoad = false;
	/**
	 * Records the direction of the latest request and picks whether last_cid or first_id is sent.
	 */
	private boolean loadingOlder = false;
	private boolean isOwner = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration comes before the early return below, and onDestroy unregisters in every
		// case.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_group_talk);
		readIntentExtras();
		// readIntentExtras has already toasted and called finish, so for this instance no views,
		// adapter or poll thread are set up.
		if (groupInfo == null) {
			return;
		}
		initViews();
		// Must follow initViews, because it already calls loadMessages, which uses listView; the
		// adapter can be created afterwards because the reply is delivered on the main thread once
		// onCreate has returned.
		applyAdminState();
		adapter = new GroupTalkAdapter(AppContext.getInstance().getContext(), messages);
		listView.setAdapter(adapter);
		pollThread.start();
	}

	private void applyAdminState() {
		if (groupInfo != null){
			// Only -1 leaves joined false; 0, 1 and 2 count as joined, and only 1 and 2 also set
			// adminLevel. Any other value keeps the defaults (false and 0).
			if(groupInfo.isadmin==0){
				joined = true;
			}if(groupInfo.isadmin==-1){
				joined = false;
			}if(groupInfo.isadmin==1){
				joined = true;
				adminLevel=1;
			}if(groupInfo.isadmin==2){
				joined = true;
				adminLevel=2;
			}
			onGroupLoaded(groupInfo);
		}
	}

	//读取传递过来的数据
	private void readIntentExtras() {
		Intent i = getIntent();
		groupInfo = (GroupInfoObject.Data) i.getSerializableExtra("infoObject");
		if (groupInfo == null) {
			Toaster.showToast("暂无小组");
			finish();
			return;
		}
		// The owner is never shown the join panel, even when isadmin is -1.
		isOwner = SessionManager.getInstance().getUid().equals(groupInfo.uid);
		fromWhere = i.getIntExtra("fromwhere", 0);
		// Only fromwhere 0 fetches the group from the server, using the group's uid as team_uid.
		// The result is kept for settings and doesn't redraw this screen.
		if (fromWhere == 0) {
			loadGroupInfo(groupInfo.uid);
		}
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.tv_titlebar_title);
		title.setText(groupInfo.teamname);
		View back = findViewById(R.id.iv_titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (TextView) findViewById(R.id.tv_titlebar_right);
		rightButton.setText("设置");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		// Setup initial of join view.
		emptyView = (LinearLayout) findViewById(R.id.empty);
		joinNum = (TextView) findViewById(R.id.join_num);
		joinWhos =(TextView) findViewById(R.id.join_whos);
		joinButton = (Button) findViewById(R.id.bt_join);
		joinButton.setOnClickListener(this);

		talkBar = (TalkBarLayout) findViewById(R.id.talk_bar);
		talkBar.setOnSendMessageListener(this);
		listView= (PullToRefreshListView)findViewById(R.id.lvfs_group);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (joined) {
					if (messages.size()>0){
						// Paging back uses the cid of the oldest message; with an empty list,
						// oldestCid keeps its previous value, null at first.
						oldestCid = messages.get(0).cid;
					}
					loadMessages(true, oldestCid, "", teamId);
				}
				else {
					// Users who haven't joined still have to end the pull animation, or it keeps
					// spinning.
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (joined) {
					// Pulling up reloads from the start by sending an empty first_id.
					loadMessages(false, "", "", groupInfo.teamid);
				}
				else
					listView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * EventBus calls this on the main thread; events whose left flag is false are ignored.
	 */
	public void onEventMainThread(RefreshEvent event){
		if (!event.left) {
			return;
		}
		if (fromWhere == 1) {
			// this means it should not display this team anymore.
			groupInfo.isadmin = -1;
			refreshTeamView();
		}else {
			finish();
		}
	}

	private void onGroupLoaded(GroupInfoObject.Data data) {
		teamId = data.teamid;
		refreshTeamView();
	}
	
	private void refreshTeamView() {
		// Members who left or never joined get the join panel with no messages, no talk bar, pull
		// disabled and settings hidden. An owner with isadmin -1 matches neither branch, and the
		// view stays as it is.
		if (!isOwner && groupInfo.isadmin == -1) {
			messages.clear();
			listView.setEmptyView(emptyView);
			talkBar.setVisibility(View.GONE);
			String membernum = groupInfo.membercount;
			// A membercount of "0" is shown as 1, for example "0" becomes "1"; any other string is
			// shown unchanged.
			if("0".equals(membernum)) {
				membernum = "1";
			}
			joinNum.setText("目前已有" + membernum + "人加入");
			joinWhos.setText(groupInfo.teamname);
			listView.setMode(Mode.DISABLED);
			rightButton.setVisibility(View.GONE);
		}
		else if (groupInfo.isadmin == 0 || groupInfo.isadmin == 1 || groupInfo.isadmin == 2) {
			listView.setEmptyView(null);
			talkBar.setVisibility(View.VISIBLE);
			listView.setMode(Mode.BOTH);
			// Members get both pull directions and a first load from the start.
			loadMessages(false, "", "", groupInfo.teamid);
		}
	}

	/**
	 * isold true sends last_cid to fetch messages before that cid; false sends first_id, where an
	 * empty value reloads from the start and the poller passes the newest cid. subjecttype "2" is
	 * the value every comment request here uses.
	 */
	private void loadMessages(boolean isold, String lastcid, String firstcid, String teamid) {
		loadingOlder = isold;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		params.path = "v1_3/cmt/get";
		params.putBodyParam("subjectid", teamid);
		params.putBodyParam("subjecttype", "2");
		if (loadingOlder) {
			params.putBodyParam("last_cid", lastcid);
		} else {
			params.putBodyParam("first_id", firstcid);
		}
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, messageCallback);
	}

	private AsyncHttpResponseHandler messageCallback = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
			listView.onRefreshComplete();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// The pull animation is ended before parsing, so it also stops on empty or unreadable
			// replies.
			listView.onRefreshComplete();
			if (!TextUtils.isEmpty(response)) {
				MessageObject msgObject = null;
				try {
					msgObject = JSONObject.parseObject(response, MessageObject.class);
				} catch (JSONException e) {}
				if (msgObject != null) {
					if (msgObject.errno != 0) {
						ErrorCodeHandler.handleErrorCode(msgObject.errno);
					} else if (msgObject.errno == 0 && msgObject.data != null) {
						onMessagesLoaded(msgObject);
					}
				}
			}
		}
	};

	private void onMessagesLoaded(MessageObject msgObject) {

			// The merge drops local copies of returned cids, prepends the reply and re-sorts.
			// Example: local [a(10), b(20)] and reply [b(20), c(30)] give [a], then [b, c, a],
			// then [a, b, c]; the server's copy of b replaces the local one.
			ArrayList<String> cids = new ArrayList<String>();
			for (MSGContent m : msgObject.data.content) {
				cids.add(m.cid);
			}
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (cids.contains(messages.get(i).cid)) {
					messages.remove(i);
				}
			}
            messages.addAll(0, msgObject.data.content);
		Comparator cp = new CtimeComparator();
		Collections.sort(messages, cp);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Callers use ctype "0" for text and "2" for voice (sendImage sends "1"); duration is sent
	 * only when a file is attached.
	 */
	private void sendComment(String content, File image, String duration,String ctype) {
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.service.example";
		param.path = "v1_3/cmt/newcmt";
		param.putBodyParam("subjecttype", "2");
		param.putBodyParam("subjectid", groupInfo.teamid);
		param.putBodyParam("ctype", ctype);
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		param.putBodyParam("uid", SessionManager.getInstance().getUid());
		param.putBodyParam("content", content);
		if (image != null) {
			param.putFile("file", image);
			param.putBodyParam("duration", duration);
		}
		HttpRequests.post(param, sendCallback);
	}

	private AsyncHttpResponseHandler sendCallback = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
			Toaster.showToast("评论失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (!TextUtils.isEmpty(response)) {
				TweenNewObject object = null;
				try {
					object = JSONObject.parseObject(response, TweenNewObject.class);
				} catch (JSONException e) {}
				if (object != null && object.errno == 0) {
					talkBar.hideKeyboard(AppContext.getInstance().getContext());
					talkBar.setEditText("");
					// After a successful send the thread is reloaded from the start to show the
					// new comment.
					loadMessages(false, "", "", groupInfo.teamid);
				} else if (object == null) {
					Toaster.showToast("评论失败");
				} else {
					Toaster.showToast("评论失败 errno=" + object.errno);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 with RESULT_OK is handled, and only the first path in
		// "select_result" is sent.
		if (requestCode == 111 && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            String result = images.get(0);
            sendImage(result);
		}

	}

	private void sendImage(String fileStr) {
		String path;
		// The image is first copied, with rotation applied, into the app's "photo" directory, and
		// that copy is the file uploaded.
		path = copyToPhotoDir(fileStr);
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		params.path = "/cmt/newcmt";
		params.putBodyParam("subjectid", teamId);
		params.putBodyParam("subjecttype", "2");
		params.putBodyParam("ctype", "1");
		params.putFile("file", new File(path));
		params.putBodyParam("uid", SessionManager.getInstance().getUid());
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, new BaseTextResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.e("paramString", response);
				BaseObject object = null;
				try {
					object = JSONObject.parseObject(response, BaseObject.class);
				} catch (JSONException e) {}
				// Only a nonzero errno stops here; a reply that can't be parsed goes on to the
				// reload like a success.
				if (object != null && object.errno != 0) {
					Toaster.showToast("传图失败 errno=" + object.errno);
					return;
				}
					talkBar.hideKeyboard(AppContext.getInstance().getContext());
					talkBar.setEditText("");
					loadMessages(false, "", "", groupInfo.teamid);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				Toaster.showToast(statusCode + "传图失败" + response);
			}
		});
	}

	private void joinTeam(){
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		params.path = "/team/join";
		params.putBodyParam("teamid", groupInfo.teamid);
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, joinCallback);
	}

	private AsyncHttpResponseHandler joinCallback = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (!TextUtils.isEmpty(response)) {
				BaseObject jionObject = null;
				try {
					jionObject = JSONObject.parseObject(response, BaseObject.class);
				} catch (JSONException e) {}
				if (jionObject != null) {
					if (jionObject.errno != 0) {
						ErrorCodeHandler.handleErrorCode(jionObject.errno);
					} else if (jionObject.errno == 0) {
						// On joining, isadmin becomes 0 and the screen switches to the member
						// view: pull enabled, join panel hidden, settings and talk bar shown,
						// messages loaded. A LogoutEvent is then posted for other subscribers.
						joined = true;
						groupInfo.isadmin = 0;
						listView.setMode(Mode.BOTH);
						emptyView.setVisibility(View.GONE);
						listView.setEmptyView(null);
						loadMessages(false, "", "", teamId);
						rightButton.setVisibility(View.VISIBLE);
						talkBar.setVisibility(View.VISIBLE);
						EventBus.getDefault().post(new LogoutEvent());
					}
				}
			}
		}
	};

	//复制图片到sd卡
	private String copyToPhotoDir(String fileStr) {
		File sourceFile = new File(fileStr);
		// The copy keeps the source file name, so picking another image with the same name
		// overwrites the earlier copy.
		String fileName = sourceFile.getName();
		File targetDir = AppContext.getInstance().getContext().getExternalFilesDir("photo");
		targetDir.mkdirs();
		File targetFile = new File(targetDir, fileName);
		int rotate = ImageUtils.getRotation(sourceFile);
		ImageUtils.copyWithRotation(sourceFile, targetFile, rotate);
		return targetFile.getAbsolutePath();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_join:
				joinTeam();
				break;
			case R.id.tv_titlebar_right:
				// Settings gets the intent's group data when fromwhere is 1 or no fetched data
				// exists; otherwise it gets the data from loadGroupInfo.
				if (groupInfo != null) {
					Intent i = new Intent(AppContext.getInstance().getContext(), MyGroupActivity.class);
					Bundle b = new Bundle();
					b.putInt("fromwhere", fromWhere);
					if (fromWhere == 1 || groupInfoResponse == null) {
						b.putSerializable("infoObject", groupInfo);
					} else {
						b.putSerializable("infoObject", groupInfoResponse.data);
					}
					i.putExtras(b);
					startActivity(i);
				}
				break;
		}
	}

	@Override
	public void onSendMessage(String text) {
		sendComment(text, null, null,"0");
	}

	@Override
	public void onVoiceRecorded(String filePath,String timeLength) {
		sendComment(null, new File(filePath),timeLength, "2");
	}

	private void loadGroupInfo(String Uid) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.service.example";
		params.path = "/v1_2/team/get_team_info";
		params.putBodyParam("team_uid", Uid);
		// rn is sent as "6" together with the group owner's uid and the session token.
		params.putBodyParam("rn", "6");
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, groupInfoCallback);
	}

	private AsyncHttpResponseHandler groupInfoCallback = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
			Toaster.showToast("小组数据获取失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (!TextUtils.isEmpty(response)) {
				try {
					groupInfoResponse = JSONObject.parseObject(response, GroupInfoObject.class);
				} catch (JSONException e) {
				}
				if (groupInfoResponse != null) {
					if (groupInfoResponse.errno != 0)
						ErrorCodeHandler.handleErrorCode(groupInfoResponse.errno);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Clearing polling and then interrupting wakes the thread from its sleep so the loop can
		// end.
		polling = false;
		pollThread.interrupt();
		super.onDestroy();
	}

	/**
	 * volatile so the poll thread sees the false written on the main thread in onDestroy.
	 */
	volatile boolean polling = true;
	Thread pollThread = new Thread(new Runnable() {

		@Override
		public void run() {
			while (polling) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// After an interrupt the loop still sends one more message, but handleMessage
					// checks polling again, so no request follows.
					e.printStackTrace();
				}
				pollHandler.sendEmptyMessage(0);
			}
			
		}
	});

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity;
	 * loadMessages and the list can be used there.
	 */
	Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty thread is never polled; otherwise the cid of the newest message asks only
			// for what came after it.
			if (polling && messages.size() > 0) {
				loadMessages(false, "", messages.get(messages.size()-1).cid, teamId);
			}
		};
	};
	
	/**
	 * Orders messages by ctime parsed as an int: "100" against " 95 " gives 5, so the later
	 * message sorts after. A ctime that isn't an integer string makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public class CtimeComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			MSGContent m1 = (MSGContent) lhs;
			MSGContent m2 = (MSGContent) rhs;
			int first  = Integer.valueOf(m1.ctime.trim());
			int last = Integer.valueOf(m2.ctime.trim());
			return (first-last);
		}
		
	}

}
