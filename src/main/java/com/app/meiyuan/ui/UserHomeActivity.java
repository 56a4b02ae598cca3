/*
 * Shows another user's profile: a header with name, intro, counts, avatar, blurred backdrop and
 * group member icons, above a paged list of that user's works. onCreate reads the "uid" extra,
 * builds the header and list, then sends the profile request and the first works request. A
 * successful profile response can chain teacher-info and group-info requests, whose callbacks fill
 * the shared fields userInfo, groupInfo and teacherStatus that the click handlers read later.
 * Works load five per page, and pulling at the bottom appends the next page after the last item's
 * tid. Scrolling past parts of the header shows a title bar and a top tab bar.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.LogoutEvent;
import com.app.meiyuan.account.RefreshEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.account.UserInfoEvent;
import com.app.meiyuan.adapter.CorrectWorkListAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.GetTeacherInfoObject;
import com.app.meiyuan.bean.GroupInfoObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.bean.WorksListHotObject;
import com.app.meiyuan.image.ImageBlurer;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.FollowTextController;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.stickylistheaders.StickyListHeadersListView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The activity is its own click listener for the header rows and the empty footer, and its own
 * scroll listener, which drives the title bar and top tab visibility.
 */
public class UserHomeActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {


	/**
	 * Pull-to-refresh list whose header is headerView and whose footer is emptyView until works
	 * arrive.
	 */
	private StickyListHeadersListView worksListView;

	private RelativeLayout tabTopLayout;
	private CorrectWorkListAdapter worksAdapter;
	private TextView emptyText;
	/**
	 * Replaced by each parsed group response; it stays null until one arrives, so the team click
	 * and RefreshEvent handler check it first.
	 */
	private GroupInfoObject groupInfo = null;
	private CircularImageView photoView;
	private TextView userNameText;
	private TextView palaceUserInfo;
	private TextView followeeNum, fansNum;
	private TextView titleName;
	private TextView workNum, workNumTop;
	private View emptyView;
	/**
	 * Written by loadWorks and read by appendWorks when a response arrives: true appends to
	 * worksList, false replaces it.
	 */
	private boolean isOldLoad;
	/**
	 * Null until a profile response with errno 0 and data arrives; click handlers that need
	 * profile fields check it or are only reachable afterwards.
	 */
	private UserInfoObject userInfo;
	private ImageView verifyIcon, redpanIcon;
	private RelativeLayout titleLayout;
	private TextView followText;
	private ImageView titleBack, btnBack;
	private ImageView unmarkIcon;
	private RelativeLayout headerTopLayout;
	private RelativeLayout teamListLayout;
	/**
	 * The same list instance is handed to the adapter, so it must be changed in place and followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<WorksListHotObject.Works> worksList = new ArrayList<WorksListHotObject.Works>();
	private TextView teamNum;
	private View headerView;// listView头部

	public static final String KEY_NEXT = "next";
	private LinearLayout followLayout, letterLayout;
	private LinearLayout correctionLayout;
	private LinearLayout rlPdLayout;
	private LinearLayout lin1Layout;
	private LinearLayout userIconList;
	/**
	 * Stays 0 unless a teacher-info response reports status "2"; the correction click then shows a
	 * resting toast instead of opening submission.
	 */
	private int teacherStatus;

	private LinearLayout userHomeHeader;

	/**
	 * Uid of the profile this screen shows, read from the "uid" extra in onCreate.
	 */
	private String userId;

	/**
	 * When this equals "push" and no main activity exists, the back button and both back icons
	 * route to SplashActivity.
	 */
	private String isFromPush;
	/**
	 * Height of the top header block in pixels, 0 until measured; onScroll uses it to decide when
	 * the top tab bar appears.
	 */
	private float headerHeight;

	/**
	 * Parses the profile, passes a nonzero errno to ErrorCodeHandler, and otherwise decides which
	 * follow-up requests to send. A parse error leaves topicsObject null, so the screen is left
	 * unchanged.
	 */
	private AsyncHttpResponseHandler userInfoCallback = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				UserInfoObject topicsObject = null;
				try {
					topicsObject = JSONObject.parseObject(responseString, UserInfoObject.class);
				} catch (JSONException e) {
				}

				if (topicsObject != null) {
					if (topicsObject.errno != 0) {
						ErrorCodeHandler.handleErrorCode(topicsObject.errno);
					} else if (topicsObject.data != null) {
						try {
							// Assigned before showUserInfo runs, because showUserInfo reads
							// userInfo.data.follow_type and the follow listener writes back into
							// it.
							userInfo = topicsObject;

							// Bit 0 of featureflag marks a teacher. Example: featureflag 3 gives 3
							// & 1 = 1, so both teacher info and group info load; ukind_verify 1
							// with featureflag 2 loads only group info; with neither, the group
							// rows are hidden.
							if(userInfo.data.ukind_verify == 1 || (userInfo.data.featureflag & 1) == 1) {
								if((userInfo.data.featureflag & 1) == 1){//判断用户是否为老师,如果是则判断老师是否在休息
									loadTeacherInfo(userId);
								}
								loadGroupInfo(userId);
							}else{
								lin1Layout.setVisibility(View.GONE);
								teamListLayout.setVisibility(View.GONE);
							}

							showUserInfo(topicsObject.data);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// A failed profile request is ignored; the header keeps its layout defaults.
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		}
	};

	// 作品列表请求回调
	private AsyncHttpResponseHandler worksCallback = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			// Ends the pull animation before any early return, so the footer spinner stops even on
			// an empty body.
			worksListView.onRefreshComplete();
			if (TextUtils.isEmpty(responseString)) {
				return;
			}
			if (TextUtils.isEmpty(responseString)) {
				return;
			}

			WorksListHotObject worksObject = null;
			try {
				worksObject = JSONObject.parseObject(responseString, WorksListHotObject.class);
			} catch (JSONException e) {
			}

			// Null means the body could not be parsed into a WorksListHotObject.
			if (worksObject == null) {
				Toaster.showToast("数据解析失败");
			} else {
				if (worksObject.errno == 0) {
					if (null != worksObject.data) {
						// Once at least one work is present, the empty footer is taken out of the
						// list and hidden.
						appendWorks(worksObject);
						if (worksList.size() > 0) {
							worksListView.removeFooterView(emptyView);
						}
						emptyView.setVisibility(View.GONE);
					}
					// Example: a first page whose content is empty clears the list and adds
					// nothing, so the size stays 0 and the empty footer is shown again.
					if (worksObject.data == null || worksList.size() <= 0 || "".equals(worksObject.data)) {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// A failed page request only ends the pull animation; the loaded works stay as they
			// are.
			worksListView.onRefreshComplete();
		}
	};


	// 红判小组信息
	private AsyncHttpResponseHandler groupCallback = new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,String responseString) {
			// The parsed result goes straight into the groupInfo field, which onClick and
			// RefreshEvent also use.
			if (!TextUtils.isEmpty(responseString)) {
				try {
					groupInfo = JSONObject.parseObject(responseString, GroupInfoObject.class);
				} catch (JSONException e) {
				}

				if (groupInfo != null) {
					if (groupInfo.errno != 0) {
						ErrorCodeHandler.handleErrorCode(groupInfo.errno);
					} else if (groupInfo.data != null) {
						showGroupMembers(groupInfo);
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
			// Shows a toast telling the user the group data could not be fetched.
			Toaster.showToast("小组数据获取失败");
		}
	};

	//获取老师信息
	private AsyncHttpResponseHandler teacherCallback = new BaseTextResponseHandler() {
		// Only status "2" changes teacherStatus; any other status leaves the earlier value in
		// place.
		@Override
		public void onSuccess(int statusCode, Header[] headers,	String responseString) {
			if (!TextUtils.isEmpty(responseString)) {

				GetTeacherInfoObject teainfoObject = null;
				try {
					teainfoObject = JSONObject.parseObject(responseString,	GetTeacherInfoObject.class);
				} catch (JSONException e) {
				}

				if (teainfoObject != null) {
					if (teainfoObject.errno != 0) {
						ErrorCodeHandler.handleErrorCode(teainfoObject.errno);
					} else if (teainfoObject.data != null) {
						if("2".equals(teainfoObject.data.status)){
							teacherStatus = 2;
						}
					}
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the views must be inflated before lookup, and initViews uses headerView
		// and rlPdLayout set up by initHeaderViews.
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent();
		// Events arrive through the onEventMainThread methods on the main thread until onDestroy
		// unregisters.
		EventBus.getDefault().register(this);

		setContentView(R.layout.activity_user_home);

		// Expected to be non-null: initViews calls userId.equals whenever session user data
		// exists.
		userId = getIntent().getStringExtra("uid");
		isFromPush = getIntent().getStringExtra("isFromPush");

		initHeaderViews();
		initViews();
		initRefreshListener();
		initAdapter();
		loadUserInfo();
		loadWorks(false, "");
		worksListView.setVisibility(View.VISIBLE);

		// Fills the follow and fan counts from the session's user data until showUserInfo
		// overwrites them with the viewed user's counts.
		updateCounts(SessionManager.getInstance().getUserData());
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	/**
	 * A null data leaves both counts unchanged.
	 */
	private void updateCounts(UserInfoObject.UserInfoContent data) {
		if (null != data) {
			followeeNum.setText(data.followee_num);
			fansNum.setText(data.follower_num);
		}
	}

	@SuppressWarnings("unused")
    public void onEventMainThread(UserInfoEvent event) {
		updateCounts(event.userInfo);
	}

	@SuppressWarnings("unused")
    public void onEventMainThread(RefreshEvent event) {
		// When the event reports leaving, the cached group data gets isadmin -1, and that object
		// is what the next team click passes to GroupTalkActivity.
		if (event.left && groupInfo != null && groupInfo.data != null) {
			groupInfo.data.isadmin = -1;
		}
	}

	@SuppressWarnings("unused")
    public void onEventMainThread(LogoutEvent event) {
		// Re-requests group info for the viewed user using the session token current at that
		// moment.
		loadGroupInfo(userId);
	}

	/**
	 * 头部初始化
	 */
	private void initHeaderViews() {
		// Inflated without a parent; initViews adds it to the list as the header.
		headerView = getLayoutInflater().inflate(R.layout.userhome_header, null);

		followText = (TextView) headerView.findViewById(R.id.tv_follow);
		followLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow);
		letterLayout = (LinearLayout) headerView.findViewById(R.id.ll_letter);
		correctionLayout = (LinearLayout) headerView.findViewById(R.id.ll_correction);
		followLayout.setOnClickListener(this);
		letterLayout.setOnClickListener(this);
		rlPdLayout = (LinearLayout) headerView.findViewById(R.id.rl_p_d);
		userHomeHeader = (LinearLayout) headerView.findViewById(R.id.user_home_header);
		correctionLayout.setOnClickListener(this);

		unmarkIcon = (ImageView) headerView.findViewById(R.id.iv_unmark);
		headerTopLayout = (RelativeLayout) headerView.findViewById(R.id.rl_p_up);
		teamListLayout = (RelativeLayout) headerView.findViewById(R.id.team_list);
		teamListLayout.setOnClickListener(this);
		lin1Layout = (LinearLayout) headerView.findViewById(R.id.lin1);

		userIconList = (LinearLayout) headerView.findViewById(R.id.team_user_icon_list);

		headerView.findViewById(R.id.ll_mine_follow).setOnClickListener(this);
		headerView.findViewById(R.id.ll_mine_fans).setOnClickListener(this);

		followeeNum = (TextView) headerView.findViewById(R.id.tv_mine_follow_num);
		fansNum = (TextView) headerView.findViewById(R.id.tv_mine_fans_num);
		teamNum = (TextView) headerView.findViewById(R.id.team_num);
		workNum = (TextView) headerView.findViewById(R.id.tv_work_num);
		unmarkIcon.setOnClickListener(this);
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		tabTopLayout = (RelativeLayout) findViewById(R.id.tab_top);
		worksListView = (StickyListHeadersListView) findViewById(R.id.lvfs_woeks);
		workNumTop = (TextView) findViewById(R.id.tv_work_num_top);

		worksListView.setAreHeadersSticky(false);
		worksListView.setVerticalScrollBarEnabled(false);
		// Only pulling at the end of the list triggers a refresh, which is used as load-more; the
		// pull-down handler does nothing.
		worksListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Adds the header as not selectable, so tapping it does not select a list row.
		worksListView.addHeaderView(headerView, null, false);
		worksListView.setFastScrollEnabled(false);
		worksListView.setOnScrollListener(this);
		emptyView = getLayoutInflater().inflate(R.layout.userhome_emt, null);
		emptyView.setOnClickListener(this);
		emptyText = (TextView) emptyView.findViewById(R.id.tv_work_empty);
		worksListView.addFooterView(emptyView);
		// Viewing your own profile shows a prompt to publish works; any other profile shows that
		// the user has no works yet.
		if(SessionManager.getInstance().getUid().equals(userId)){
			emptyText.setText("快去发布作品");
		}else{
			emptyText.setText("该用户尚无作品");
		}

		if (SessionManager.getInstance().getUserData() != null) {
			// The follow and message row is hidden on your own profile.
			if(userId.equals(SessionManager.getInstance().getUserData().uid)){
				rlPdLayout.setVisibility(View.GONE);
			}
		}

		photoView = (CircularImageView) findViewById(R.id.iv_userhome_photo);
		titleName = (TextView) findViewById(R.id.tv_title_name);
		userNameText = (TextView) findViewById(R.id.tv_user_name);
		palaceUserInfo = (TextView) findViewById(R.id.tv_palace_user_info);
		palaceUserInfo.setOnClickListener(this);
		verifyIcon = (ImageView) findViewById(R.id.icon_v);
		redpanIcon = (ImageView) findViewById(R.id.icon_redpan);

		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.setFocusable(true);
		titleLayout.setFocusableInTouchMode(true);
		titleLayout.requestFocus();

		titleBack = (ImageView) findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When opened from a push and no main activity exists, the splash screen starts
				// before this activity finishes, so the user lands back in the app's launch flow.
				if("push".equals(isFromPush)&&AppContext.getInstance().getMainActivity() == null){
					startActivityForClass(SplashActivity.class);
				}
				finish();
			}
		});

		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("push".equals(isFromPush)&&AppContext.getInstance().getMainActivity() == null){
					startActivityForClass(SplashActivity.class);
				}
				finish();
			}
		});

	}

	/**
	 * 加载更多
	 */
	private void initRefreshListener() {
		worksListView.setOnStickyRefreshListener(new StickyListHeadersListView.OnStickyRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
				// The last loaded work's tid is the paging cursor. Example: if the last item has
				// tid "901", loadWorks(true, "901") sends last_tid=901 and the page is appended;
				// with an empty list it reloads the first page.
				if (worksList.size() > 0) {
					loadWorks(true, worksList.get(worksList.size() - 1).tid);
				} else {
					loadWorks(false, "");
				}
			}

			@Override
			public void onPullDownToRefresh() {
			}
		});

	}

	private void initAdapter() {
		worksAdapter = new CorrectWorkListAdapter(worksList, this);
		worksListView.setAdapter(worksAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 请求用户信息
	 */
	private void loadUserInfo() {

		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "backend.example";
		params.path = "/user/get_info";

		// uid is the viewer's own id and se_id is the profile being viewed.
		params.putBodyParam("uid", SessionManager.getInstance().getUid());
		params.putBodyParam("se_id", userId);
		params.putBodyParam("token", SessionManager.getInstance().getSession());

		HttpRequests.post(params, userInfoCallback);
	}

	/**
	 * 显示用户信息
	 * 
	 * @param dataUserInfo
	 * @throws IOException
	 */
	private void showUserInfo(UserInfoObject.UserInfoContent dataUserInfo) throws IOException {
		if (dataUserInfo != null) {
			// The screen name goes through EmojiParser to unicode and then becomes an emoji span;
			// the same span fills both the title and the header name.
			String source = EmojiParser.getInstance(AppContext.getInstance().getContext()).toUnicode(dataUserInfo.sname);
			SpannableString spannableString = EmojiSpanBuilder.build(AppContext.getInstance().getContext(), source);
			titleName.setText(spannableString);
			userNameText.setText(spannableString);
			palaceUserInfo.setText(dataUserInfo.intro);
			followeeNum.setText(dataUserInfo.followee_num);
			fansNum.setText(dataUserInfo.follower_num);
			// Example: tweet_num 12 shows "(12幅)" in the header and again in the top tab.
			workNum.setText("(" + dataUserInfo.tweet_num + "幅)");
			workNumTop.setText("(" + dataUserInfo.tweet_num + "幅)");

			// Binds the follow icon and text to the current follow_type; the listener stores each
			// new state in userInfo.data so later reads stay in step.
			FollowTextController.follow(unmarkIcon, followText, userId, userInfo.data.follow_type, new FollowTextController.OnFollowStateListener() {

				@Override
				public void onStateChanged(int followType) {
					userInfo.data.follow_type = followType;
				}
			});

			if (!TextUtils.isEmpty(dataUserInfo.avatar)) {
				// The tag keeps the avatar URL already bound. The same URL skips reloading the
				// image. An empty avatar skips it.
				if (!dataUserInfo.avatar.equals(photoView.getTag())) {
					photoView.setTag(dataUserInfo.avatar);

					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(dataUserInfo.avatar, photoView, new com.nostra13.universalimageloader.core.assist.ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The loaded avatar is blurred and set as the header backdrop; nothing
							// happens if loading fails or is cancelled.
							Bitmap bgbitmap = ImageBlurer.blur(loadedImage, 50, false);
							userHomeHeader.setBackgroundDrawable(new BitmapDrawable(bgbitmap));
						}
					});
				}
			}
		}

		// May read 0 if layout has not happened yet; onWindowFocusChanged measures it again.
		headerHeight = headerTopLayout.getMeasuredHeight();
		// Bit 0 of ukind shows the verified icon, and bit 0 of featureflag shows the red-mark
		// icon; neither icon is hidden here once shown.
		if ((dataUserInfo.ukind & 1) == 1) {
			verifyIcon.setVisibility(View.VISIBLE);
		}
		if ((dataUserInfo.featureflag & 1) == 1) {
			redpanIcon.setVisibility(View.VISIBLE);
		}

		// The correction entry appears only when the viewer has ukind 0 and is not a teacher, and
		// the viewed user is a teacher. A visitor who is not logged in has no session user data.
		if (SessionManager.getInstance().getUserData() != null && SessionManager.getInstance().getUserData().ukind == 0 && (SessionManager.getInstance().getUserData().featureflag & 1) == 0 && (dataUserInfo.featureflag & 1) == 1) {
			correctionLayout.setVisibility(View.VISIBLE);
		} else {
			correctionLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载作品列表
	 */
	private void loadWorks(boolean isold, String lasttid) {
		// Remembered so that worksCallback, through appendWorks, knows whether to replace or
		// append when this response arrives.
		isOldLoad = isold;

		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "backend.example";
		params.path = "v1_2/thread/usertweet";

		params.putBodyParam("token", SessionManager.getInstance().getSession());
		params.putBodyParam("uid", userId);

		// The first page has no last_tid; later pages send the cursor.
		if (!TextUtils.isEmpty(lasttid)) {
			params.putBodyParam("last_tid", lasttid);
		}
		// Asks for five works per page.
		params.putBodyParam("rn", "5");
		params.putBodyParam("type", "0");

		HttpRequests.post(params, worksCallback);
	}

	/**
	 * With data, the page either replaces the list (fresh load) or extends it (load-more), then
	 * refreshes the adapter and ends the pull animation.
	 */
	private void appendWorks(WorksListHotObject worksListTempObject) {
		if (null != worksListTempObject && null != worksListTempObject.data) {
			if (!isOldLoad) {
				worksList.clear();
			}
			worksList.addAll(worksListTempObject.data.content);
			worksAdapter.notifyDataSetChanged();
			worksListView.onRefreshComplete();
		}else{
			Toaster.showToast("没有更多");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_palace_user_info:
			// Tapping the intro does nothing until the profile has loaded.
			if (userInfo == null || userInfo.data == null) {
				break;
			}
			Intent intent2 = new Intent(AppContext.getInstance().getContext(),IntroActivity.class);
			intent2.putExtra("from_whare_activity",1);
			intent2.putExtra("intro", userInfo.data.intro);
			startActivity(intent2);
			break;
		case R.id.ll_mine_follow:
			Intent intent = new Intent();
			intent.setClass(this, MyFollowActivity.class);
			intent.putExtra("uid", userId);
			startActivity(intent);
			break;
		case R.id.ll_mine_fans:
			Intent intent1 = new Intent();
			intent1.setClass(this, MyFansActivity.class);
			intent1.putExtra("uid", userId);
			startActivity(intent1);
			break;
		case R.id.ll_letter:
			Intent intent3 = new Intent(AppContext.getInstance().getContext(),LetterTalkActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("his_uid", userId);
			intent3.putExtras(bundle1);
			startActivity(intent3);
			break;
		case R.id.ll_correction:
			// The correction row is only visible after showUserInfo has run, so userInfo is set by
			// the time a submission is built from its fields.
			if(teacherStatus == 2){
				Toaster.showToast("老师休息中");
			}else{
				Intent intent_submit_work = new Intent(this, WorkSubmitActivity.class);
				Bundle bundle = new Bundle();
				intent_submit_work.putExtra("teacher_id", userInfo.data.uid);
				intent_submit_work.putExtra("teacher_name", userInfo.data.sname);
				intent_submit_work.putExtra("teacher_v", userInfo.data.ukind);
				intent_submit_work.putExtra("teacher_red",userInfo.data.featureflag);
				intent_submit_work.putExtra("teacher_avater", userInfo.data.avatar);
				intent_submit_work.putExtras(bundle);
				startActivity(intent_submit_work);
			}
			break;
		case R.id.team_list:
			// Tapping the team row does nothing until group data has loaded; the group data is
			// then passed as a Serializable with fromwhere 1.
			if (groupInfo == null || groupInfo.data == null) {
				break;
			}
			Intent intent_team = new Intent(this, GroupTalkActivity.class);
			Bundle bundle_team = new Bundle();
			bundle_team.putInt("fromwhere", 1);
			bundle_team.putSerializable("infoObject", groupInfo.data);
			intent_team.putExtras(bundle_team);
			startActivity(intent_team);
			break;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus == true) {
			// Measured again here because by the time the window gains focus the header has
			// normally been laid out.
			headerHeight = headerTopLayout.getMeasuredHeight();
		}
	}

	// 获取小组信息
	private void loadGroupInfo(String Uid) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "backend.example";
		params.path = "/v1_2/team/get_team_info";
		// Asks for six members, the same number showGroupMembers draws as icons.
		params.putBodyParam("team_uid", Uid);
		params.putBodyParam("rn", "6");
		params.putBodyParam("token",SessionManager.getInstance().getSession());
		HttpRequests.post(params, groupCallback);
	}

	//获取老师信息
	private void loadTeacherInfo(String Uid) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "backend.example";
		params.path = "/v1_2/correct/get_correct_teacher_info";
		params.putBodyParam("uid", Uid);
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, teacherCallback);
	}

	// 显示小组信息
	private void showGroupMembers(GroupInfoObject groupInfo) {
		// Example: an empty members_list or a membercount of "0" hides both group rows.
		if (groupInfo == null || groupInfo.data.members_list.size() == 0 || groupInfo.data.membercount.equals("0")) {
			lin1Layout.setVisibility(View.GONE);
			teamListLayout.setVisibility(View.GONE);
		} else {
			// The label shows the full membercount, while at most six icons are drawn below it.
			teamNum.setText("(" + groupInfo.data.membercount + ")");
			userIconList.removeAllViews();
			userIconList.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.item_members_head_size), getResources().getDimensionPixelSize(R.dimen.item_members_head_size));
			int teamnum = groupInfo.data.members_list.size();
			// Example: nine members give six icons; four members give four.
			teamnum = teamnum > 6 ? 6 : teamnum;
			for (int i = 0; i < teamnum; i++) {
				// Each icon is inflated from its item layout without a parent, and only the inner
				// image view is kept and added.
				CircularImageView iv_photo = (CircularImageView) (getLayoutInflater().inflate(R.layout.item_members_pic, null).findViewById(R.id.iv_user_photo));
				iv_photo.setScaleType(ImageView.ScaleType.FIT_XY);
				// Each icon gets its own params, and every icon after the first gets a 20-pixel
				// left margin, which spaces them apart.
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(params.width, params.height);
				iv_photo.setLayoutParams(iconParams);
				if(i>0){
					iconParams.setMargins(20, 0, 0, 0);
				}
				ImageLoader.displayImage(iv_photo, groupInfo.data.members_list.get(i).avatar);
				userIconList.addView(iv_photo);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back;
		// Back from a push with no main activity opens the splash screen and consumes the key;
		// every other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && "push".equals(isFromPush)&&AppContext.getInstance().getMainActivity() == null) {
			startActivityForClass(SplashActivity.class);
			finish();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	@Override
    protected void onDestroy() {
    	// Unregisters from EventBus so that no events are delivered to this activity after it is
    	// destroyed.
    	EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.e("headerView", headerView.getTop() + "");
		// The header's top goes negative as the list scrolls, so -scrollY is the distance scrolled
		// within the header.
		int scrollY = headerView.getTop();
		// Example: with title_height 48px and item_zan_head_size 40px, the title bar appears once
		// the list has scrolled more than 88px.
		if (-scrollY > getResources().getDimensionPixelSize(R.dimen.title_height) + getResources().getDimensionPixelSize(R.dimen.item_zan_head_size)) {
			titleLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		// With the same sizes and headerHeight 400, the top tab bar appears after 312px of
		// scrolling, when the in-header tab nears the title bar.
		if (-scrollY > headerHeight - getResources().getDimensionPixelSize(R.dimen.title_height) - getResources().getDimensionPixelSize(R.dimen.item_zan_head_size)) {
			tabTopLayout.setVisibility(View.VISIBLE);
		} else {
			tabTopLayout.setVisibility(View.GONE);
		}
	}

}
