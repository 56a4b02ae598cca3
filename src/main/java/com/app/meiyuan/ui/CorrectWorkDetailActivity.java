/*
 * Shows one submitted drawing with its teacher correction and the comment thread under it, and
 * lets the viewer like, collect, share, follow, message, reward and comment. onCreate reads the
 * intent extras, builds the header views, then posts a detail request. detailHandler parses the
 * reply, stores it in correctDetail, binds the header through bindDetail and bindZanList, builds
 * the comment adapter and only then asks for the first comment page. Paging, sending and deleting
 * comments all act on the shared comments list and commentCount. The main voice comment and the
 * point tags share the static MediaPlayerManager player and the isPlayingAudio flag.
 */
package com.app.meiyuan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.CorrectEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.WorkDetaiComlListAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.AdmireObject;
import com.app.meiyuan.bean.CommentObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.CorrectDetailObject;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.bean.MyCorrectionObject;
import com.app.meiyuan.bean.Pointcmt;
import com.app.meiyuan.bean.PubCommObject;
import com.app.meiyuan.bean.TweenNewObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.AudioDownloader;
import com.app.meiyuan.util.AudioDownloader.AudioDownloadListener;
import com.app.meiyuan.util.CoinRewardDialog;
import com.app.meiyuan.util.FavoriteController;
import com.app.meiyuan.util.FavoriteController.FavoriteCallback;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.NetworkUtil;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.util.ZanController;
import com.app.meiyuan.util.ZanController.ZanStateListener2;
import com.app.meiyuan.widgets.TalkBarLayout;
import com.app.meiyuan.widgets.TalkBarLayout.MessageSendListener;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.app.meiyuan.widgets.tagview.AudioDetailTagView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.siyamed.shapeimageview.mask.PorterCircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * The activity is its own listener for button clicks, list item clicks and long clicks, talk-bar
 * sends and pull-to-refresh, so each of those callbacks below is reached through registrations
 * made in initTitleAndViews and initHeaderViews.
 */
@SuppressLint("NewApi")
public class CorrectWorkDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener,
		MessageSendListener, OnRefreshListener2<ListView> {
	private PullToRefreshListView pullListView;
	/**
	 * Holds the last parsed detail reply. Most click handlers read through correctDetail.data,
	 * which is null until detailHandler succeeds, so those buttons depend on the detail having
	 * loaded.
	 */
	private CorrectDetailObject correctDetail;
	/**
	 * Backing rows for the comment list. The handlers change this list and then call
	 * notifyDataSetChanged on the adapter built from it. List positions map to it with an offset
	 * of two.
	 */
	private ArrayList<CommentObject.CommentContent> comments = new ArrayList<CommentObject.CommentContent>();
	private ArrayList<ImageView> imageViews;
	private TalkBarLayout talkBar;
	private CircularImageView headerAvatar, correctAvatar;
	private TextView tvFollowDraw, tvName, tvTeacherName, tvTime, tvWorkInfo, icPigaiImg, tvZanedNum, tvCommentNum, tvAudioTime,
			tvZanshang, tvCorrectTeacherName;
	private DynamicHeightImageView ivPic;
	private RoundedImageView ivExamplePic;
	private CircularImageView correctTeacherPic;
	private LinearLayout btnSixinStudent, btnSixinTeacher, btnCorrect, btnZanshang;
	private ImageView ivLetter, ivShare, ivCollect, btnZan;
	private RelativeLayout rlCorrectContent, llFanliList;
	private LinearLayout llUserTag, ltCorrectTeacher;
	private LinearLayout layoutZanUser;
	private LinearLayout llFanlituList;
	private View commentLine;
	/**
	 * correctId comes from the intent and keys the detail, correcting and reward requests. tid
	 * starts from the intent but is replaced by the tid in the detail reply before comments, likes
	 * or favorites use it. replyCid holds the cid of the comment being answered.
	 */
	private String correctId, tid, replyCid;
	private int screenWidth = Constants.getScreenWidth();
	/**
	 * Displayed size of the correction picture in pixels, set in bindDetail before point tags are
	 * placed and used by addPointTag to scale tag coordinates.
	 */
	private int picHeight;
	private int picWidth;
	/**
	 * Filled on every bindZanList call from screen width and dimension resources to decide how
	 * many liker avatars fit in one row.
	 */
	int zanAreaWidth, zanAvatarWidth, zanMaxCount;
	private int examplePicSize, smallMargin;
	private static final String TYPE_NEXT = "next";
	private static final String TYPE_NEW = "new";
	/**
	 * Set by each loadComments call and read by commentListHandler to decide whether to replace or
	 * append, so only the type of the most recent request is known when a reply arrives.
	 */
	private String commentListType;
	/**
	 * Read from the intent with a default of true when the extra is missing; nothing shown in this
	 * activity reads it afterwards.
	 */
	private boolean flag;

	int tagWidth, tagMargin, tagDotSize;
	/**
	 * Count shown in the comment header, kept apart from comments.size() because the list holds
	 * only the pages loaded so far.
	 */
	private int commentCount;

	WorkDetaiComlListAdapter commentAdapter;

	private LinearLayout audioMain, llFanlitu, btnBar;
	AnimationDrawable workAnimation;
	private ImageView ivVoice;
	private String fromPush;
	private String fromSquareActivity;
	/**
	 * True from the moment the main voice comment is tapped to start until playback ends or is
	 * stopped, so a second tap stops rather than starting again.
	 */
	boolean isPlayingAudio;

	/**
	 * The point tag last tapped. Starting the main voice comment sets its selectable field to
	 * false.
	 */
	public AudioDetailTagView currentTagView;
	/**
	 * Copied from loadCorrectDetail's argument so bindDetail knows whether this bind follows a
	 * return from the correcting screen.
	 */
	private boolean isForResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog opened here stays up until one of detailHandler's branches dismisses
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correct_work_detail);
		showProgressDialog();
		// Extras must be read before initTitleAndViews, which branches on fromSquareActivity to
		// choose between the talk bar and the button bar.
		readIntentExtras();
		// A blank detail object holds the field until the real reply replaces it. Its data is not
		// filled, so nothing may read correctDetail.data before the reply.
		correctDetail = new CorrectDetailObject();
		imageViews = new ArrayList<ImageView>();
		initTitleAndViews();
		// Requested last because the reply binds straight into the views created above.
		loadCorrectDetail(false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 221 is the request code used when opening CorrectingActivity from the correct button.
		// Only when that screen returns 332 is the detail reloaded, with the event flag set so
		// bindDetail posts a CorrectEvent.
		if (requestCode == 221 && resultCode == 332) {
			loadCorrectDetail(true);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// All extras are optional. With no bundle every field stays null, and correctid is
			// then sent as null in the detail request.
			correctId = bundle.getString("correctid");
			tid = bundle.getString("tid");
			flag = bundle.getBoolean("flag", true);
			fromPush = bundle.getString("isFromPush");
			fromSquareActivity = bundle.getString("from_square_activity");
		}
	}

	private void initTitleAndViews() {
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("批改详情");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared player is released before leaving so a playing voice comment does not
				// keep running, and 520 is returned to whichever screen started this one.
				MediaPlayerManager.release();
				setResult(520);
				finish();
			}
		});
		ivShare = (ImageView) findViewById(R.id.iv_share);
		ivShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share image is the thumbnail of the first tweet image, so this click needs a
				// loaded detail whose imgs list is not empty.
				ShareHelper.getInstance().startShareActivity(AppContext.getInstance().getContext(),
						correctDetail.data.title, correctDetail.data.content, correctDetail.data.teacher_info.sname,
						correctDetail.data.share_url, correctDetail.data.tweet_info.imgs.get(0).t.url, correctId);
			}
		});
		ivCollect = (ImageView) findViewById(R.id.iv_collect);
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_lv_detail);
		// Only pull-up is enabled, so the list starts by paging older comments. commentListHandler
		// later switches between this mode and DISABLED by page content.
		pullListView.setMode(Mode.PULL_FROM_END);
		pullListView.setOnRefreshListener(this);
		pullListView.setOnItemClickListener(this);
		ListView mlv = pullListView.getRefreshableView();
		mlv.setOnItemLongClickListener(this);
		talkBar = (TalkBarLayout) findViewById(R.id.talk_bar);
		talkBar.setEditHint("编写评论");
		talkBar.setOnSendMessageListener(this);
		// Picture sending is switched off, leaving text through onSendMessage and voice through
		// onVoiceRecorded.
		talkBar.setCanSendPic(false);
		btnBar = (LinearLayout) findViewById(R.id.btn_bar);
		btnSixinStudent = (LinearLayout) findViewById(R.id.btn_sixin_student);
		btnSixinStudent.setOnClickListener(this);
		btnSixinTeacher = (LinearLayout) findViewById(R.id.btn_sixin_teacher);
		btnSixinTeacher.setOnClickListener(this);
		btnCorrect = (LinearLayout) findViewById(R.id.btn_correct);
		btnCorrect.setOnClickListener(this);
		btnZanshang = (LinearLayout) findViewById(R.id.btn_zanshang);
		btnZanshang.setOnClickListener(this);
		tvZanshang = (TextView) findViewById(R.id.tv_zanshang);
		// Value "1" clears any reply target so comments go to the work itself. Value "2" swaps the
		// talk bar for the button bar, making the role buttons set in bindDetail the actions
		// shown. Any other value leaves the layout as inflated.
		if ("1".equals(fromSquareActivity)) {
			replyCid = null;
			pageName = null;
		} else {
			if ("2".equals(fromSquareActivity)) {
				talkBar.setVisibility(View.GONE);
				btnBar.setVisibility(View.VISIBLE);
			}
		}
		initHeaderViews();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads the first page; with TYPE_NEW the handler clears the list before adding.
		loadComments(TYPE_NEW, "");

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The cid of the last loaded comment is the cursor for the next page. With no comments
		// loaded nothing is requested.
		if (comments.size() > 0) {
			loadComments(TYPE_NEXT, comments.get(comments.size() - 1).cid);
		}
	}

	private void initHeaderViews() {
		// One header layout holds the whole work, correction, like and comment-count area. It is
		// added as a list header so it scrolls with the comments and takes a list position ahead
		// of them.
		View headerView = LayoutInflater.from(this).inflate(R.layout.correctlist_detail_header2, null);
		commentLine = headerView.findViewById(R.id.comment_line);
		ListView listView = pullListView.getRefreshableView();
		listView.addHeaderView(headerView);

		tvName = (TextView) headerView.findViewById(R.id.tv_name);
		rlCorrectContent = (RelativeLayout) headerView.findViewById(R.id.rl_correct_content);
		llUserTag = (LinearLayout) headerView.findViewById(R.id.ll_user_tag);
		tvTime = (TextView) headerView.findViewById(R.id.tv_time);
		ivPic = (DynamicHeightImageView) headerView.findViewById(R.id.iv_pic);
		icPigaiImg = (TextView) headerView.findViewById(R.id.ic_pigai_img);
		tvWorkInfo = (TextView) headerView.findViewById(R.id.tv_work_info);
		tvFollowDraw = (TextView) headerView.findViewById(R.id.tv_follow_draw);
		tvFollowDraw.setOnClickListener(this);

		ltCorrectTeacher = (LinearLayout) headerView.findViewById(R.id.lt_correct_teacher);
		tvCorrectTeacherName = (TextView) headerView.findViewById(R.id.correct_teacher_name);
		correctTeacherPic = (CircularImageView) headerView.findViewById(R.id.correct_teacher_pic);

		llFanliList = (RelativeLayout) headerView.findViewById(R.id.ll_fanli_list);
		llFanlituList = (LinearLayout) headerView.findViewById(R.id.ll_fanlitu_list);
		llFanlitu = (LinearLayout) headerView.findViewById(R.id.ll_fanlitu);
		audioMain = (LinearLayout) headerView.findViewById(R.id.audio_main);
		ivVoice = (ImageView) headerView.findViewById(R.id.img_voice);
		tvAudioTime = (TextView) headerView.findViewById(R.id.audio_time);
		correctAvatar = (CircularImageView) headerView.findViewById(R.id.iv_avatar_correct);
		correctAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests are sent to login instead of the teacher's home. bindDetail replaces this
				// listener for corrected works with one that has no login check.
				if (SessionManager.getInstance().isLoggedIn()) {
					Navigator.openUserHome(AppContext.getInstance().getContext(), correctDetail.data.teacheruid,
							correctDetail.data.teacher_info.ukind, correctDetail.data.teacher_info.ukind_verify);
				} else {
					SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getContext());
				}
			}
		});

		tvZanedNum = (TextView) headerView.findViewById(R.id.tv_zaned_num);
		btnZan = (ImageView) headerView.findViewById(R.id.btn_zan);
		layoutZanUser = (LinearLayout) headerView.findViewById(R.id.layout_zan_user);
		tvCommentNum = (TextView) headerView.findViewById(R.id.comment_num);
		headerAvatar = (CircularImageView) headerView.findViewById(R.id.iv_header_pic);
		headerAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CorrectWorkDetailActivity.this, UserHomeActivity.class);
				intent.putExtra("uid", correctDetail.data.tweet_info.uid);
				startActivity(intent);
			}
		});

		tvTeacherName = (TextView) headerView.findViewById(R.id.teacher_name);
		ivAttention = (ImageView) headerView.findViewById(R.id.iv_attention);
		ivAttention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The follow result is handled in followHandler, which swaps this button for the
				// letter button when the reply carries data.
				followUser(correctDetail.data.tweet_info.uid);
			}
		});
		ivLetter = (ImageView) headerView.findViewById(R.id.iv_letter);
		ivLetter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppContext.getInstance().getContext(), LetterTalkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("his_uid", correctDetail.data.tweet_info.uid);
				bundle.putString("sname", correctDetail.data.tweet_info.sname);
				intent.putExtras(bundle);
				AppContext.getInstance().getContext().startActivity(intent);
			}
		});
	}

	private void setupAdapter() {

		// Built only after the detail reply, because the adapter takes the teacher uid from
		// correctDetail.data. It also receives the shared comments list.
		commentAdapter = new WorkDetaiComlListAdapter(correctDetail.data.teacheruid, comments);
		pullListView.setAdapter(commentAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sixin_student:
			Bundle bundle = new Bundle();
			// The student message button targets submituid but labels the chat with the tweet
			// author's name.
			bundle.putString("his_uid", correctDetail.data.submituid);
			bundle.putString("sname", correctDetail.data.tweet_info.sname);
			startActivityForClass(LetterTalkActivity.class, bundle);
			break;
		case R.id.btn_sixin_teacher:
			bundle = new Bundle();
			bundle.putString("his_uid", correctDetail.data.teacheruid);
			startActivityForClass(LetterTalkActivity.class, bundle);
			break;
		case R.id.btn_correct:// 教师批改
			Intent intent = new Intent(AppContext.getInstance().getContext(), CorrectingActivity.class);
			bundle = new Bundle();
			bundle.putString("correctid", correctId);
			// The normal-size source picture is passed so the correcting screen draws on the
			// original. The 221 request code brings the result back to onActivityResult.
			bundle.putSerializable("imageinfo", correctDetail.data.source_pic.img.n);
			intent.putExtras(bundle);
			startActivityForResult(intent, 221);
			break;
		case R.id.btn_zanshang:// 赞赏老师
			new AlertDialog.Builder(CorrectWorkDetailActivity.this)
					.setMessage("赞赏老师50金币,感谢老师的悉心批改").setTitle("赞赏")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The 50 shown in the dialog text and the 50 sent here are separate
							// literals and must be changed together.
							rewardTeacher(50);

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
			break;
		case R.id.tv_follow_draw:
			bundle = new Bundle();
			// lessonid is appended to an empty string so it is passed as a String extra.
			bundle.putString("lessonid", correctDetail.data.tweet_info.lessonid + "");
			startActivityForClass(FollowDrawingDetailActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/*
	 * 请求批改详情
	 */
	private void loadCorrectDetail(boolean isforresault) {
		// Stored in a field because the flag is needed in bindDetail, which runs later from the
		// network callback.
		isForResult = isforresault;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.studio.example";
		params.path = "/v1_2/correct/get_correct_detail";
		// The token comes from the current session, and the server reply decides whether the
		// detail can be shown to this user.
		params.putBodyParam("correctid", correctId);
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(params, detailHandler);
	}

	private void loadComments(String type, String lastId) {
		// The type is kept in a field because commentListHandler is one shared handler object with
		// no other way to learn which kind of page it is handling.
		commentListType = type;
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.studio.example";
		params.path = "/v1_3/comment/tweetcmt";
		params.putQueryParam("tid", tid);
		params.putQueryParam("rn", "10");
		params.putQueryParam("type", type);
		// Both an empty string and null leave out last_cid, so either requests the newest page.
		if (!TextUtils.isEmpty(lastId)) {
			params.putQueryParam("last_cid", lastId);
		}
		HttpRequests.get(params, commentListHandler);
	}

	private AsyncHttpResponseHandler detailHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			// Without a detail there is nothing to show, so failure closes the screen after the
			// toast.
			dismissProgressDialog();
			Toaster.showToast("数据请求失败");
			finish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			CorrectDetailObject object = null;
			try {
				// A malformed body leaves object null and falls to the failure branch below rather
				// than throwing.
				object = JSONObject.parseObject(responseBody, CorrectDetailObject.class);
			} catch (JSONException e) {
			}
			if (object != null && object.errno == 0 && object.data != null) {
				// For a corrected work a missing correction picture, or one without img, is filled
				// from the source picture. bindDetail's tag placement and picture click read
				// correct_pic.img.n, so this keeps them working when the teacher added no drawn
				// picture.
				if (object.data.status == 1) {
					if (object.data.correct_pic == null) {
						object.data.correct_pic = object.data.source_pic;
					} else if (object.data.correct_pic.img == null) {
						object.data.correct_pic.img = object.data.source_pic.img;
					}
				}
				correctDetail = object;
				// The server tid replaces the intent's tid; likes, favorites, comment requests and
				// the like list screen all use this value.
				tid = object.data.tid;
				bindDetail(object);
				ZanController.bindFull(btnZan, btnZan, null, tid, 0, correctDetail.data.tweet_info.praise.flag,
						new ZanStateListener2() {

							@Override
							public void onZanChanged(boolean state, int zanCount) {
								// Keeps the local praise state in step with the toggle so
								// bindZanList can redraw without a new request. For example 3
								// likes plus a new like gives num 4 and the current user appended
								// to user_list.
								correctDetail.data.tweet_info.praise.flag = state;
								if (state == true) {
									correctDetail.data.tweet_info.praise.num++;
									correctDetail.data.tweet_info.praise.user_list.add(SessionManager.getInstance()
											.getUserData());
								} else {
									correctDetail.data.tweet_info.praise.num--;
									correctDetail.data.tweet_info.praise.user_list.remove(SessionManager.getInstance()
											.getUserData());
								}
								bindZanList(correctDetail);
							}
						}, true, false);
				FavoriteController
						.bind(ivCollect, ivCollect, tid, object.data.fav, new FavoriteCallback() {

							@Override
							public void onStateChanged(int state) {
								// Only the stored fav state is updated here; the icon itself is
								// left to FavoriteController, which was handed ivCollect.
								correctDetail.data.fav = state;
							}

						});
				dismissProgressDialog();
				// Order matters: the adapter must exist before loadComments, because
				// commentListHandler calls notifyDataSetChanged on it.
				setupAdapter();
				loadComments(TYPE_NEW, "");
			} else {
				dismissProgressDialog();
				Toaster.showToast("数据请求失败");
				finish();
			}
		}
	};

	private AsyncHttpResponseHandler commentListHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			// Called first so the refresh indicator stops whatever the body holds, including an
			// empty body that skips the rest.
			pullListView.onRefreshComplete();
			Toaster.showToast("评论列表数据获取失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			pullListView.onRefreshComplete();
			if (!TextUtils.isEmpty(responseBody)) {
				CommentObject object = null;
				try {
					object = JSONObject.parseObject(responseBody, CommentObject.class);
				} catch (JSONException e) {
				}
				if (object != null && object.errno == 0) {
					if (object.data == null || object.data.content == null
							|| object.data.content.size() == 0) {
						// An empty page turns off pulling altogether, so no further pages are
						// requested. A page with comments, such as the reload after a comment is
						// sent, turns it back on.
						pullListView.setMode(Mode.DISABLED);
					} else {
						pullListView.setMode(Mode.PULL_FROM_END);
					}
					// A TYPE_NEW page replaces the loaded comments; a TYPE_NEXT page is appended
					// after them.
					if (!TextUtils.isEmpty(commentListType) && commentListType.equals(TYPE_NEW)) {
						comments.clear();
					}
					if (object.data != null && object.data.content != null) {
						comments.addAll(object.data.content);
						commentAdapter.notifyDataSetChanged();
						// The divider above the comments is shown once any row exists; nothing
						// here hides it again.
						if (commentAdapter.getCount() > 0) {
							commentLine.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// The errno is appended only when the body parsed, so a parse failure shows
					// the bare message.
					Toaster.showToast("评论列表数据获取失败" + (object != null ? " errno=" + object.errno : ""));
				}
			}
		}
	};

	@SuppressLint("NewApi")
	private void bindDetail(final CorrectDetailObject object) {

		if (isForResult) {
			// Sent only on the reload after correcting, so other EventBus subscribers receive the
			// updated correction data.
			EventBus.getDefault().post(new CorrectEvent(object.data));
		}

		// Only an exactly empty avatar string is skipped; a null avatar still reaches the image
		// loader.
		if (!"".equals(object.data.tweet_info.avatar)) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(object.data.tweet_info.avatar,
					headerAvatar);
		}

		tvName.setText(object.data.tweet_info.sname);
		tvTeacherName.setText(object.data.teacher_info.sname);
		llUserTag.removeAllViews();
		View view = null;
		// Province and profession become tags only when non-empty and not the literal text
		// "false". The tag row is cleared first so a reload does not duplicate them.
		if (!TextUtils.isEmpty(object.data.tweet_info.province)
				&& !"false".equals(object.data.tweet_info.province)) {
			view = createTagView(object.data.tweet_info.province);
			llUserTag.addView(view);
		}
		if (!TextUtils.isEmpty(object.data.tweet_info.profession)
				&& !"false".equals(object.data.tweet_info.profession)) {
			view = createTagView(object.data.tweet_info.profession);
			llUserTag.addView(view);
		}
		tvTime.setText(TimeFormatter.format(object.data.tweet_info.utime));
		// follow_type 0 shows the follow button; any other value shows the private-letter button
		// instead.
		if (object.data.tweet_info.follow_type == 0) {
			ivLetter.setVisibility(View.GONE);
			ivAttention.setVisibility(View.VISIBLE);
		} else {
			ivLetter.setVisibility(View.VISIBLE);
			ivAttention.setVisibility(View.GONE);
		}
		if (SessionManager.getInstance().isLoggedIn()) {
			// The follow button is hidden on the viewer's own work, overriding the choice above.
			if (SessionManager.getInstance().getUid().equals(object.data.tweet_info.uid)) {
				ivAttention.setVisibility(View.GONE);
			}
		}
		MyCorrectionObject.PicObject correct_img;
		// status 1 marks a corrected work. The picture, badge and role buttons below all branch on
		// it, and correct_img falls back to the source picture when there is no correction
		// picture.
		if (object.data.status == 1) {
			if (object.data.correct_pic == null) {
				correct_img = object.data.source_pic;
			} else {
				correct_img = object.data.correct_pic;
			}
			icPigaiImg.setBackgroundResource(R.drawable.ic_pg_yipigai);
			// 根据身份显示按钮
			if (SessionManager.getInstance().isLoggedIn()) {

				// The role test needs ukind 0 and bit 0x0001 of featureflag clear. The same test
				// recurs below for uncorrected works and for the teacher area.
				if (SessionManager.getInstance().getUserData().ukind == 0
						&& (SessionManager.getInstance().getUserData().featureflag & 0x0001) == 0) {
					// ukind=0是学生
					btnZanshang.setVisibility(View.VISIBLE);
					// A positive rewardnum means this correction was already rewarded, so the
					// reward button is greyed and disabled.
					if (object.data.rewardnum > 0) {
						tvZanshang.setText("已赞赏");
						tvZanshang.setTextColor(getResources().getColor(R.color.color_black_aaaaaa));
						btnZanshang.setEnabled(false);
					}
					btnSixinTeacher.setVisibility(View.VISIBLE);
					btnCorrect.setVisibility(View.GONE);
					btnSixinStudent.setVisibility(View.GONE);
				} else {
					btnSixinStudent.setVisibility(View.VISIBLE);
					btnSixinTeacher.setVisibility(View.GONE);
					btnCorrect.setVisibility(View.GONE);
					btnZanshang.setVisibility(View.GONE);
				}
			}
		} else {
			correct_img = object.data.source_pic;
			icPigaiImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pg_weipigai));
			if (SessionManager.getInstance().isLoggedIn()) {
				if (SessionManager.getInstance().getUserData().ukind == 0
						&& (SessionManager.getInstance().getUserData().featureflag & 0x0001) == 0) {
					btnSixinTeacher.setVisibility(View.VISIBLE);
					btnCorrect.setVisibility(View.GONE);
					btnZanshang.setVisibility(View.GONE);
					btnSixinStudent.setVisibility(View.GONE);
				} else {
					btnSixinStudent.setVisibility(View.VISIBLE);
					btnCorrect.setVisibility(View.VISIBLE);
					btnSixinTeacher.setVisibility(View.GONE);
					btnZanshang.setVisibility(View.GONE);
				}
			}

		}
		// Height keeps the picture's aspect ratio at full screen width: a 1200x1600 image on a
		// 1080-wide screen gives 1080 * 1600 / 1200 = 1440. The multiply runs before the integer
		// divide so the ratio is not truncated to a whole number.
		int hightc = Constants.getScreenWidth() * correct_img.img.n.h / correct_img.img.n.w;
		LayoutParams cparams = new LayoutParams(Constants.getScreenWidth(), hightc);
		ivPic.setLayoutParams(cparams);
		ImageLoader.display(ivPic, correct_img.img.n.url);
		ivPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared ImageCache is reset to exactly one drawable and one URL so the viewer
				// opened next shows only this picture.
				ImageCache.getInstance().drawables.clear();
				ImageCache.getInstance().urls.clear();
				ImageCache.getInstance().drawables.add(ivPic.getDrawable());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// A corrected work opens CorrectionDetailActivity with its correctid; otherwise
				// the source picture opens in ShowBigImageActivity.
				if (object.data.status == 1) {
					intent.putExtra("correctid", object.data.correctid);
					ImageCache.getInstance().urls.add(object.data.correct_pic.img.n.url);
					intent.setClass(CorrectWorkDetailActivity.this, CorrectionDetailActivity.class);
				} else {
					ImageCache.getInstance().urls.add(object.data.source_pic.img.n.url);
					intent.setClass(CorrectWorkDetailActivity.this, ShowBigImageActivity.class);
				}

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Tags are scaled against correct_pic's size, which detailHandler fills from source_pic
		// for corrected works without one. The width and height fields must be set before
		// addPointTag runs.
		if (object.data.pointcmt.size() > 0) {
			picWidth = Constants.getScreenWidth();
			picHeight = picWidth * object.data.correct_pic.img.n.h / object.data.correct_pic.img.n.w;
			loadTagDimens();
			for (Pointcmt.Data pointData : object.data.pointcmt) {
				addPointTag(pointData);
			}
		}

		// 老师专区

		if ("2".equals(fromSquareActivity)) {
			// The teacher area appears only in the square layout with value "2", for a logged-in
			// viewer passing the role test, on a work that is not yet corrected. Every other case
			// hides it.
			if (SessionManager.getInstance().isLoggedIn()) {
				if (SessionManager.getInstance().getUserData().ukind == 0
						&& (SessionManager.getInstance().getUserData().featureflag & 0x0001) == 0
						&& object.data.status != 1) {
					ltCorrectTeacher.setVisibility(View.VISIBLE);
					ImageLoader.display(correctTeacherPic, object.data.teacher_info.avatar);
					correctTeacherPic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Navigator.openUserHome(AppContext.getInstance().getContext(), object.data.teacheruid,
									object.data.teacher_info.ukind, object.data.teacher_info.ukind_verify);
						}
					});
					// Names go through EmojiParser and EmojiSpanBuilder so emoji codes in the text
					// render as images in the TextView.
					String unicode3 = EmojiParser.getInstance(AppContext.getInstance().getContext()).parse(object.data.teacher_info.sname);
					SpannableString spannableString3 = EmojiSpanBuilder.build(AppContext.getInstance().getContext(), unicode3);
					tvCorrectTeacherName.setText(spannableString3);
				} else {
					ltCorrectTeacher.setVisibility(View.GONE);
				}
			} else {
				ltCorrectTeacher.setVisibility(View.GONE);
			}
		} else {
			ltCorrectTeacher.setVisibility(View.GONE);
		}

		String unicode1 = EmojiParser.getInstance(AppContext.getInstance().getContext()).parse(object.data.tweet_info.content);
		SpannableString spannableString1 = EmojiSpanBuilder.build(AppContext.getInstance().getContext(), unicode1);
		tvWorkInfo.setText(spannableString1);

		if (object.data.status == 1) {
			// The example-picture and voice-comment area exists only for corrected works;
			// uncorrected works hide it.
			llFanliList.setVisibility(View.VISIBLE);
			examplePicSize = getResources().getDimensionPixelSize(R.dimen.list_ex_pic_size);
			smallMargin = getResources().getDimensionPixelSize(R.dimen.small_margin_size);

			if (object.data.example_pic != null && object.data.example_pic.size() != 0) {
				llFanlitu.setVisibility(View.VISIBLE);
			} else {
				llFanlitu.setVisibility(View.GONE);
			}

			// Cleared before adding so a reload does not stack a second set of example pictures.
			llFanlituList.removeAllViews();
			for (int i = 0; object.data.example_pic != null && i < object.data.example_pic.size(); i++) {
				ivExamplePic = new RoundedImageView(CorrectWorkDetailActivity.this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(examplePicSize, examplePicSize);
				params.setMargins(0, smallMargin, smallMargin, 0);
				ivExamplePic.setLayoutParams(params);
				ivExamplePic.setRadius(8);
				ImageLoader.display(ivExamplePic, object.data.example_pic.get(i).img.t.url);
				llFanlituList.addView(ivExamplePic);
				// A final copy of i is captured because the listener runs after the loop has
				// finished.
				final int x = i;
				ivExamplePic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("imglist", object.data.example_pic);
						bundle.putInt("index", x);
						Intent intent = new Intent(AppContext.getInstance().getContext(), ShowFanlitu.class);
						intent.putExtras(bundle);
						AppContext.getInstance().getContext().startActivity(intent);
					}
				});
			}
			// A null duration means no main voice comment, so the voice row is hidden.
			if (object.data.majorcmt.duration == null) {
				audioMain.setVisibility(View.GONE);
			} else {
				audioMain.setVisibility(View.VISIBLE);
				ivVoice.setImageResource(R.anim.audio_zong_anim);
				workAnimation = (AnimationDrawable) ivVoice.getDrawable();
				// The voice icon's animation follows the isplay field of majorcmt, so it can show
				// as playing on bind.
				if (object.data.majorcmt.isplay == false) {
					workAnimation.stop();
				} else {
					AnimationDrawableManager.getInstance().showAnimation(workAnimation);
				}
				tvAudioTime.setText(object.data.majorcmt.duration + "″");

				audioMain.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any current playback, including a tag's, is released before the toggle
						// below, and the current tag is made unselectable. The null passed to the
						// adapter's onItemClick is the same call the tag click makes.
						MediaPlayerManager.release();
						if (currentTagView != null) {
							currentTagView.selectable = false;
						}
						commentAdapter.onItemClick(null);
						if (!isPlayingAudio) {
							// The flag is set before the download starts, so a tap during the
							// download takes the stop branch instead of starting a second
							// download.
							isPlayingAudio = true;
							// play the cached file if present, otherwise download it first
							if (new File(FileUtils.getAudioDir() + object.data.majorcmt.talkid + ".amr")
									.exists()) {
								try {
									// The cache file is named from the audio directory plus talkid
									// plus ".amr"; a file at that path is played without any
									// network request.
									MediaPlayerManager.getPlayer().setDataSource(FileUtils.getAudioDir() + object.data.majorcmt.talkid + ".amr");
									MediaPlayerManager.getPlayer().prepare();
									startAudioPlayback();
								} catch (IllegalArgumentException | SecurityException
										| IllegalStateException | IOException e) {
									e.printStackTrace();
								}
							} else {
								try {
									AudioDownloader.loadAudio(object.data.majorcmt,
											new AudioDownloadListener() {

												@Override
												public void onDownloadSuccess(String tempPath) {
													try {
														MediaPlayerManager.getPlayer().setDataSource(tempPath);
														MediaPlayerManager.getPlayer().prepare();
														startAudioPlayback();
													} catch (IllegalArgumentException e) {
														e.printStackTrace();
													} catch (SecurityException e) {
														e.printStackTrace();
													} catch (IllegalStateException e) {
														e.printStackTrace();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onDownloadFailure(int statusCode,
														Header[] headers, byte[] responseBody, Throwable error) {
													if (NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
														try {
															// When the download fails but a network is present,
															// the player streams straight from majorcmt.url as a
															// second try. Without a network only a toast is
															// shown.
															MediaPlayerManager.getPlayer().setDataSource(object.data.majorcmt.url);
															MediaPlayerManager.getPlayer().prepare();
															startAudioPlayback();
														} catch (Exception e) {
															e.printStackTrace();
														}
													} else {
														Toaster.showToast("网络不通畅，请检查网络连接");
													}
												}
											});
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						} else {
							// Second tap: stops the animation, releases the player and clears the
							// flag so the next tap plays again.
							AnimationDrawableManager.getInstance().stopAnimation();
							MediaPlayerManager.release();
							isPlayingAudio = false;
						}
					}

					void startAudioPlayback() {
						AnimationDrawableManager.getInstance().showAnimation(workAnimation);
						MediaPlayerManager.getPlayer().start();
						// On completion the animation stops, the player is released and the flag
						// cleared, leaving the row ready for the next tap.
						MediaPlayerManager.getPlayer().setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								AnimationDrawableManager.getInstance().stopAnimation();
								MediaPlayerManager.release();
								isPlayingAudio = false;
							}
						});

					}
				});

			}

			// For corrected works the correction avatar gets a listener that opens the teacher's
			// home without checking login, replacing the one set in initHeaderViews.
			ImageLoader.display(correctAvatar, object.data.teacher_info.avatar);
			correctAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Navigator.openUserHome(AppContext.getInstance().getContext(), object.data.teacheruid,
							object.data.teacher_info.ukind, object.data.teacher_info.ukind_verify);
				}
			});
		} else {
			llFanliList.setVisibility(View.GONE);
		}
		// A lessonid of 0 hides the follow-drawing link; it is never made visible again here.
		if (object.data.tweet_info.lessonid == 0) {
			tvFollowDraw.setVisibility(View.GONE);
		}

		bindZanList(object);
		if (object.data.fav == 1) {
			ivCollect.setImageResource(R.drawable.ic_zp_shoucang_h);
		} else {
			ivCollect.setImageResource(R.drawable.ic_zp_shoucang_n);
		}

		// commentCount starts from the server value and is then moved locally by one for each
		// comment sent or deleted.
		commentCount = object.data.tweet_info.comment.num;
		// The header shows the server count; later changes go through commentCount.
		tvCommentNum.setText("评论 (" + object.data.tweet_info.comment.num + ")");

	}

	private void bindZanList(final CorrectDetailObject object) {
		// Cleared first because this is called again on every like toggle, which redraws the row
		// from the updated praise data.
		layoutZanUser.removeAllViews();
		zanAreaWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.zan_list_width);
		zanAvatarWidth = getResources().getDimensionPixelSize(R.dimen.zan_avater_width);
		// Avatars that fit in one row: with 600 px of row width and 80 px avatars, 600 / 80 gives
		// 7 slots, the remainder dropped.
		zanMaxCount = zanAreaWidth / zanAvatarWidth;
		// The count comes from praise.num, not from user_list's size, so user_list must hold at
		// least as many entries as avatars drawn or get(i) throws.
		int zanLen = object.data.tweet_info.praise.num;

		// more likes than fit: show as many avatars as fit plus the total count
		if (zanMaxCount < zanLen) {
			layoutZanUser.setVisibility(View.VISIBLE);
			for (int i = 0; i < zanMaxCount; i++) {
				final int x = i;
				LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getContext());
				View view = inflater.inflate(R.layout.item_zan_avater, null);
				RelativeLayout rl_item_group = (RelativeLayout) view.findViewById(R.id.rl_item_avater);
				PorterCircularImageView iv = ((PorterCircularImageView) view
						.findViewById(R.id.iv_item_zan_avater));
				ImageLoader.display(iv, object.data.tweet_info.praise.user_list.get(i).avatar);
				layoutZanUser.addView(rl_item_group);

				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (SessionManager.getInstance().isLoggedIn()) {
							Navigator.openUserHome(AppContext.getInstance().getContext(),
									object.data.tweet_info.praise.user_list.get(x).uid,
									object.data.tweet_info.praise.user_list.get(x).ukind,
									object.data.tweet_info.praise.user_list.get(x).ukind_verify);
						} else {
							SessionManager.getInstance().openLoginActivity(
									AppContext.getInstance().getContext());
						}
					}
				});
			}
			tvZanedNum.setVisibility(View.VISIBLE);
			tvZanedNum.setText(object.data.tweet_info.praise.num + "");
			tvZanedNum.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CorrectWorkDetailActivity.this, ZanActivity.class);
					intent.putExtra("tid", tid);
					startActivity(intent);
				}
			});
		} else {
			// When every like fits, one avatar per like is drawn and the total is hidden. Zero
			// likes gives an empty but visible row.
			layoutZanUser.setVisibility(View.VISIBLE);
			for (int i = 0; i < zanLen; i++) {
				final int x = i;
				LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getContext());
				View view = inflater.inflate(R.layout.item_zan_avater, null);
				RelativeLayout rl_item_group = (RelativeLayout) view.findViewById(R.id.rl_item_avater);
				PorterCircularImageView iv = ((PorterCircularImageView) view
						.findViewById(R.id.iv_item_zan_avater));
				ImageLoader.display(iv, object.data.tweet_info.praise.user_list.get(i).avatar);
				layoutZanUser.addView(rl_item_group);

				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (SessionManager.getInstance().isLoggedIn()) {
							Navigator.openUserHome(AppContext.getInstance().getContext(),
									object.data.tweet_info.praise.user_list.get(x).uid,
									object.data.tweet_info.praise.user_list.get(x).ukind,
									object.data.tweet_info.praise.user_list.get(x).ukind_verify);

						} else {
							SessionManager.getInstance().openLoginActivity(
									AppContext.getInstance().getContext());
						}
					}
				});

			}
			tvZanedNum.setVisibility(View.GONE);
		}

	}

	private void sendComment(String content, File file, String duration, String ctype,
			String reply_cid, String reply_uid) {
		// Guests get a toast and the login screen and no request is sent.
		if (SessionManager.getInstance().isLoggedIn()) {
			RequestParams params = new RequestParams();
			params.scheme = "https";
			params.authority = "api.studio.example";
			params.path = "/v1_3/comment/newcmt";
			params.putBodyParam("tid", tid);
			params.putBodyParam("ctype", ctype);
			params.putBodyParam("uid", SessionManager.getInstance().getUid());
			// The reply fields are sent only when both the comment id and its author uid are set;
			// otherwise the comment goes to the work itself.
			if (!TextUtils.isEmpty(reply_cid) && !TextUtils.isEmpty(reply_uid)) {
				params.putBodyParam("reply_cid", reply_cid);
				params.putBodyParam("reply_uid", reply_uid);
			}
			params.putBodyParam("content", content);
			// A voice comment sends the recorded file with its duration. Text comments pass a null
			// file, and their duration is left out.
			if (file != null) {
				params.putFile("file", file);
				params.putBodyParam("duration", duration);
			}
			HttpRequests.post(params, sendCommentHandler);
		} else {
			Toaster.showToast("请登录您的账号");
			SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getContext());
		}
	}

	private AsyncHttpResponseHandler sendCommentHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			Toaster.showToast("评论失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			if (!TextUtils.isEmpty(responseBody)) {
				TweenNewObject object = null;
				try {
					object = JSONObject.parseObject(responseBody, TweenNewObject.class);
				} catch (JSONException e) {
				}
				if (object != null && object.errno == 0) {
					// The tracking event fires only after the server accepts the comment.
					sendTrackingEvent(SessionManager.getInstance().getUid(), "广场", "评论",
							"" + tid, null);
					// addcoincount arrives as text and is parsed here; a positive value shows the
					// coin reward dialog instead of the plain toast.
					if (Integer.parseInt(object.data.addcoincount) > 0) {
						CoinRewardDialog.getInstance().show(AppContext.getInstance().getContext(), null,
								"评论成功", "金币" + "  +" + object.data.addcoincount);
					} else {
						Toaster.showToast("评论成功");
					}
					// Raises the header count by one locally instead of refetching the detail.
					commentCount = Integer.valueOf(commentCount) + 1;
					tvCommentNum.setText("评论 (" + commentCount + ")");
					talkBar.setEditText("");
					// The reply target and hint are reset so the next comment goes to the work
					// unless another row is tapped.
					replyCid = null;
					pageName = null;
					talkBar.setEditHint("编写评论");
					// A null lastId skips last_cid, so this reloads the newest page, which then
					// shows the new comment.
					loadComments(TYPE_NEW, null);
				} else {
					Toaster.showToast("评论失败" + (object != null ? " errno=" + object.errno : ""));
				}
			}
		}
	};

	private void rewardTeacher(int rewardnum) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.studio.example";
		params.path = "/v1_2/correct/reward";
		params.putQueryParam("correctid", correctId);
		params.putQueryParam("rewardnum", rewardnum + "");
		// correctid and rewardnum go in the query and the token as a body parameter, all on a GET
		// request.
		params.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.get(params, rewardHandler);
	}

	private AsyncHttpResponseHandler rewardHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			Toaster.showToast("数据获取失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			if (!TextUtils.isEmpty(responseBody)) {
				AdmireObject object = null;
				try {
					object = JSONObject.parseObject(responseBody, AdmireObject.class);
				} catch (JSONException e) {
				}
				if (object != null && object.errno == 0) {
					// An empty message takes the rewarded branch and disables the reward button;
					// any other message is shown as the server sent it and the button stays
					// active.
					if ("".equals(object.data.message)) {
						Toaster.showToast("已经赞赏");
						tvZanshang.setText("已赞赏");
						tvZanshang.setTextColor(getResources().getColor(R.color.color_black_aaaaaa));
						btnZanshang.setEnabled(false);
					} else {
						Toaster.showToast(object.data.message);
					}
				}
			}
		}
	};
	private ImageView ivAttention;

	private void followUser(String otherUid) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.studio.example";
		builder.path = "/relation/follow";
		// The viewed author is the followee and the session user the follower.
		builder.putQueryParam("followee_uid", otherUid);
		builder.putQueryParam("follower_uid", SessionManager.getInstance().getUid());
		builder.putQueryParam("token", SessionManager.getInstance().getSession());

		HttpRequests.get(builder, followHandler);
	}

	private AsyncHttpResponseHandler followHandler = new BaseTextResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			Toaster.showToast("关注失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			if (!TextUtils.isEmpty(responseBody)) {
				FollowResultObject object = null;
				try {
					object = JSONObject.parseObject(responseBody, FollowResultObject.class);
				} catch (JSONException e) {
				}
				if (object != null && object.errno == 0) {
					Toaster.showToast("关注成功");
					// The buttons swap only when the reply carries non-empty data; an errno of 0
					// alone shows the toast but leaves the buttons as they are.
					if (object.data != null && object.data.size() > 0) {
						ivLetter.setVisibility(View.VISIBLE);
						ivAttention.setVisibility(View.GONE);
					}
				} else {
					Toaster.showToast("关注失败");
				}
			}
		}
	};

	private View createTagView(String text) {
		// Inflated without a parent, so the caller's addView decides its layout parameters.
		View view = LayoutInflater.from(this).inflate(R.layout.item_user_tag, null);
		TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
		tv_tag.setText(text);
		return view;
	}

	AlertDialog deleteDialog;

	String[] deleteOptions = { "删除" };

	public void finishOrGoSplash() {
		// Opened from a push with no other current activity, the splash screen is started before
		// this one closes so the app keeps a screen to return to.
		if ("push".equals(fromPush)) {
			if (AppContext.getInstance().getCurrentActivity() == null) {
				startActivityForClass(SplashActivity.class);
			}
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Comment rows start at list position 2, so position p maps to comments index p - 2:
		// position 2 is the first comment. Tapping one makes the next send a reply to it.
		if (arg2 > 1) {
			talkBar.setEditHint("回复" + comments.get(arg2 - 2).sname);
			replyCid = comments.get(arg2 - 2).cid;
			// pageName carries the replied comment's author uid, which onSendMessage and
			// onVoiceRecorded pass on as reply_uid.
			pageName = comments.get(arg2 - 2).uid;

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (SessionManager.getInstance().isLoggedIn()) {
			// Uses the same offset of two as onItemClick. Only the author of a comment is offered
			// deletion; others get a toast.
			if (arg2 >= 2) {
				if (SessionManager.getInstance().getUserData().uid
						.equals(comments.get(arg2 - 2).uid)) {
					showDeleteDialog(arg2 - 2, comments.get(arg2 - 2).cid);
				} else {
					Toaster.showToast("只能删除自己的评论");
				}
			}
		}
		return false;
	}

	@Override
	public void onSendMessage(String text) {
		// ctype "0" is sent for typed text and "2" for recorded voice; both pass the current reply
		// target.
		sendComment(text, null, null, "0", replyCid, pageName);
	}

	@Override
	public void onVoiceRecorded(String audioPath, String timeLenth) {
		sendComment(null, new File(audioPath), timeLenth, "2", replyCid, pageName);
	}

	private void showDeleteDialog(final int index, final String commid) {
		// The chosen index and cid are captured when the dialog is built, so the delete acts on
		// the row that was long-pressed.
		deleteDialog = new AlertDialog.Builder(AppContext.getInstance().getContext())
				.setItems(deleteOptions, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteComment(index, commid);
					}
				}).create();
		deleteDialog.show();
	}

	private void deleteComment(final int delindex, String commid) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.studio.example";
		builder.path = "/comment/delcmt";
		builder.putQueryParam("token", SessionManager.getInstance().getSession());
		builder.putQueryParam("cid", commid);

		HttpRequests.get(builder, new BaseTextResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Toast.makeText(AppContext.getInstance().getContext()
						.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (!TextUtils.isEmpty(responseBody)) {
					PubCommObject object = null;
					try {
						object = JSONObject.parseObject(responseBody, PubCommObject.class);
					} catch (JSONException e) {
					}
					if (object != null && object.errno == 0) {
						Toast.makeText(AppContext.getInstance().getContext()
								.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT)
								.show();
						// Removes by the index captured at the long press, which relies on
						// comments keeping the same order until the server replies. The header
						// count drops by one to match.
						comments.remove(delindex);
						commentAdapter.notifyDataSetChanged();
						commentCount--;
						tvCommentNum.setText("评论 (" + commentCount + ")");
					} else {
						Toast.makeText(AppContext.getInstance().getContext()
								.getApplicationContext(), "删除失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		});
	}

	private void loadTagDimens() {
		tagWidth = getResources().getDimensionPixelSize(R.dimen.detail_tag_width);
		tagMargin = getResources().getDimensionPixelSize(R.dimen.correction_tag_margin);
		tagDotSize = getResources().getDimensionPixelSize(R.dimen.detil_tag_dot_size);
	}

	public View addPointTag(Pointcmt.Data pointData) {

		// Tag coordinates come in the size of the picture they were placed on and are scaled to
		// the shown size: tagx 300 of totalw 600 on a 1080-wide display gives 540.
		int tagx = (int) (Float.valueOf(pointData.location.tagx) * picWidth / Float
				.valueOf(pointData.location.totalw));
		int tagy = (int) (Float.valueOf(pointData.location.tagy) * picHeight / Float
				.valueOf(pointData.location.totalh));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		AudioDetailTagView view;
		// Tags in the right half open to the left, so the tag's right edge lines up with its dot;
		// others start at the dot. At tagx 540 on a 1080 display, 540 > 540 is false, so the tag
		// opens to the right with leftMargin 540 - tagDotSize / 2.
		if (tagx > 0.5 * picWidth) {
			params.leftMargin = tagx - tagWidth + tagDotSize / 2;
			view = new AudioDetailTagView(AppContext.getInstance().getContext(), AudioDetailTagView.TagSide.Right);
		} else {
			params.leftMargin = tagx - tagDotSize / 2;
			view = new AudioDetailTagView(AppContext.getInstance().getContext(), AudioDetailTagView.TagSide.Left);
		}
		params.topMargin = tagy;
		// The top margin is clamped at 0 so a negative scaled y cannot push the tag above the
		// picture area.
		if (params.topMargin < 0) {
			params.topMargin = 0;
		}

		view.setAudioUploadObject(pointData);
		rlCorrectContent.addView(view, params);

		view.setOnViewClickListener(new AudioDetailTagView.OnTagClickListener() {
			@Override
			public void onTagClick(AudioDetailTagView v) {
				currentTagView = v;
				// The tag's playback takes over the shared player, so the main voice flag is
				// cleared and the next tap on the main voice row starts it again rather than
				// stopping.
				isPlayingAudio = false;
				commentAdapter.onItemClick(null);
			}
		});

		return view;
	}

}
