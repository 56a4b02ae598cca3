/*
 * Shows one work with its author, image pager, tags, likes, favorite state and a paged comment
 * list, and lets the viewer comment by text or voice, reply, delete their own comments, follow or
 * message the author, like, collect and share. onCreate reads tid and uid from the intent, builds
 * the list header, then starts the detail request and the first comment page; the two requests are
 * asynchronous, so their replies may come back in either order. detailCallback stores the parsed
 * object in workDetail and passes it to bindDetail, which fills the header, builds one image view
 * per image for the pager and wires the like and favorite controllers. Comments collect in a list
 * shared with the adapter, and listType decides whether a reply replaces that list or extends it.
 * replyCid and pageName carry the reply target from a tapped comment into sendComment and are
 * cleared after a successful send.
 */
package com.app.meiyuan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.RidEvent;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.adapter.WorkDetaiComlListAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.CommentObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.bean.ImageItem;
import com.app.meiyuan.bean.PubCommObject;
import com.app.meiyuan.bean.TagInfosObject;
import com.app.meiyuan.bean.TweenNewObject;
import com.app.meiyuan.bean.WorksDetailObject;
import com.app.meiyuan.image.ImageLoadHelper;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ApiConstants;
import com.app.meiyuan.util.CoinRewardDialog;
import com.app.meiyuan.util.FavoriteController;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.util.ZanController;
import com.app.meiyuan.widgets.TalkBarLayout;
import com.app.meiyuan.widgets.TopCropImageView;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.mask.PorterCircularImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 作品详情
 */
@SuppressLint("NewApi")
public class WorkDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnItemLongClickListener, TalkBarLayout.MessageSendListener, OnRefreshListener2<ListView> {
    private TextView zanedNum;
    private TextView commentNum;

    /**
     * Comment total kept as a string. bindDetail seeds it from the server count, a successful send
     * adds one and a successful delete subtracts one, both by parsing it with Integer.valueOf.
     */
    private String commentCount;
    /**
     * Sent as the "type" query parameter: TYPE_NEW asks for the first page and the callback
     * replaces the list; TYPE_NEXT asks for the page after last_cid and the callback appends it.
     */
    private static final String TYPE_NEW = "new";
    private static final String TYPE_NEXT = "next";

    private CircularImageView avatarImage;
    private ImageView placeholderImage;
    private LinearLayout userTagLayout;
    private TextView nameText;
    private TextView timeText;
    private ViewPager imagePager;
    private TextView workInfoText;
    private TextView picNumText;
    private LinearLayout workTagLayout;
    private TextView followDrawButton;
    private ImageView zanButton;
    private ImageView letterButton;
    private ImageView attentionButton;
    private ImageView collectButton;
    private ImageView shareButton;
    private LinearLayout zanUserLayout;
    private LinearLayout spareLayout;
    private LinearLayout extraLayout;
    /**
     * One TopCropImageView per work image, built in bindDetail. ImagePagerAdapter receives this
     * same list object, so views added here appear in the pager after notifyDataSetChanged.
     */
    private ArrayList<TopCropImageView> imageViews;

    /**
     * Starts as an empty object so the field is never null; detailCallback replaces it with the
     * parsed response, and the click handlers and the pager read workDetail.data from it.
     */
    private WorksDetailObject workDetail;

    private String workId;
    private String userId;
    /**
     * cid of the comment being replied to; null or empty makes sendComment post a top-level
     * comment.
     */
    private String replyCid;
    /**
     * Set true only after a detail response parses with errno 0, and false on every failure path.
     */
    private boolean detailLoaded;
    private boolean spareFlag;
    private boolean extraFlag;

    private PullToRefreshListView commentList;
    private WorkDetaiComlListAdapter commentAdapter;
    private ArrayList<CommentObject.CommentContent> comments = new ArrayList<CommentObject.CommentContent>();
    private ImagePagerAdapter imagePagerAdapter;
    private TalkBarLayout talkBar;
    /**
     * Type of the most recent loadComments call; commentListCallback reads it to decide whether to
     * clear the list first.
     */
    private String listType;
    /**
     * Holds String.valueOf of the raw extra, so an int 1 or a string "1" both compare equal to
     * "1", and a missing extra becomes the text "null".
     */
    private String fromSquareActivity;
    private String fromPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        // Subscribes this activity to RidEvent through onEventMainThread; the matching unregister
        // in onDestroy keeps the bus from holding a finished activity.
        EventBus.getDefault().register(this);
        showProgressDialog();
        readIntentExtras();
        // workDetail and imageViews must exist before initViews and initAdapters, because the
        // pager adapter is constructed around imageViews and its pages read workDetail.
        workDetail = new WorksDetailObject();
        imageViews = new ArrayList<TopCropImageView>();
        initViews();
        initAdapters();
        requestDetail();
        // An empty lastId sends no last_cid, so this asks for the newest page.
        loadComments(TYPE_NEW, "");
    }

    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy so no RidEvent is delivered while the activity is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** TagImageActivity saved or deleted tags of an image: that image takes its tags anew, for the next tag screen. */
    public void onEventMainThread(final RidEvent event) {
        // Fetches the tag list for event.rid. On success, every image in workDetail whose
        // resource_id equals that rid receives the new taginfos; a failed request leaves the old
        // tags in place. Only the data changes, not the pager views, so the new tags appear in the
        // workDetail that the next TagImageActivity intent carries.
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.sketchhub.example";
        builder.path = ApiConstants.TAG_BY_RID_PATH;
        builder.putQueryParam("rid", event.rid);
        HttpRequests.get(builder, new BaseTextResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseText) {
                TagInfosObject object = JSONObject.parseObject(responseText, TagInfosObject.class);
                for (ImageItem image : workDetail.data.content.imgs) {
                    if (event.rid.equals(image.resource_id)) {
                        image.taginfos = object.data.taginfos;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // getExtras can be null; then userId and workId stay null and the empty-tid check below
        // exits the screen.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            userId = extras.getString("uid");
            workId = extras.getString("tid");
            fromSquareActivity =  String.valueOf(extras.get("from_square_activity"));
            fromPush =  extras.getString("isFromPush");
        }
        // Opening from the square screen starts with no reply target, so the first send is a
        // top-level comment.
        if ("1".equals(fromSquareActivity)) {
            replyCid = null;
            // pageName serves here as the reply uid: onItemClick stores the tapped comment's uid
            // in it, and it is passed as reply_uid to sendComment.
            pageName = null;
        }
        // TextUtils.isEmpty covers both a missing and an empty tid; either one shows a toast and
        // leaves through exitOrGoSplash.
        if (TextUtils.isEmpty(workId)) {
            Toaster.showToast("作品不存在 tid=" + workId);
            exitOrGoSplash();
        }
    }

    private void initViews() {
        // Clearing pageName together with the absent replyCid means nothing is marked as a reply
        // until a comment is tapped.
        pageName = null;
        ((TextView) findViewById(R.id.tv_titlebar_title)).setText("作品详情");
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the shared MediaPlayerManager before finishing, so a voice comment that
                // is playing stops when the user leaves through the title-bar back button.
                MediaPlayerManager.release();
                finish();
            }
        });


        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        collectButton = (ImageView) findViewById(R.id.iv_collect);
        commentList = (PullToRefreshListView) findViewById(R.id.pull_lv_detail);

        // Only pulling from the end triggers a refresh, which lands in onPullUpToRefresh and loads
        // the next page. commentListCallback switches this mode between PULL_FROM_END and DISABLED
        // depending on whether the last page was empty.
        commentList.setMode(Mode.PULL_FROM_END);
        commentList.setOnRefreshListener(this);
        commentList.setOnItemClickListener(this);
        commentList.getRefreshableView();
        ListView detailListView = commentList.getRefreshableView();
        // The long-click listener goes on the inner ListView returned by getRefreshableView, while
        // item clicks are set through the wrapper.
        detailListView.setOnItemLongClickListener(this);

        talkBar = (TalkBarLayout) findViewById(R.id.talk_bar);
        talkBar.setEditHint("编写评论");
        talkBar.setOnSendMessageListener(this);
        // The talk bar is limited to text and voice, which match the two ctype values sendComment
        // sends.
        talkBar.setCanSendPic(false);

        // The header must be inflated here, before initAdapters, because initAdapters attaches the
        // pager adapter to imagePager, which lives inside the header.
        initHeaderView();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads the first page; commentListCallback clears the list because the type is
        // TYPE_NEW.
        loadComments(TYPE_NEW, "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is keyed by the cid of the last loaded comment, so nothing is requested
        // while the list is empty.
        if (comments.size() > 0) {
            // For example, with 10 comments loaded the cid at index 9 is sent as last_cid.
            loadComments(TYPE_NEXT, comments.get(comments.size() - 1).cid);
        }
    }

    private void initHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.correctlist_detail_header, null);
        ListView listView = commentList.getRefreshableView();
        // The header is added before commentList.setAdapter in initAdapters; ListView has long
        // required that order for addHeaderView.
        listView.addHeaderView(header);
        avatarImage = (CircularImageView) header.findViewById(R.id.iv_header_pic);
        nameText = (TextView) header.findViewById(R.id.tv_name);
        userTagLayout = (LinearLayout) header.findViewById(R.id.ll_user_tag);
        timeText = (TextView) header.findViewById(R.id.tv_time);
        imagePager = (ViewPager) header.findViewById(R.id.show_imgs_vp);
        picNumText = (TextView) header.findViewById(R.id.tv_pic_num);
        workInfoText = (TextView) header.findViewById(R.id.tv_work_info);
        workTagLayout = (LinearLayout) header.findViewById(R.id.ll_work_tag);
        followDrawButton = (TextView) header.findViewById(R.id.tv_follow_draw);
        followDrawButton.setOnClickListener(this);
        // 显示赞列表用
        zanedNum = (TextView) header.findViewById(R.id.tv_zaned_num);
        zanButton = (ImageView) header.findViewById(R.id.btn_zan);
        // 头像列表
        zanUserLayout = (LinearLayout) header.findViewById(R.id.layout_zan_user);
        commentNum = (TextView) header.findViewById(R.id.comment_num);

        // Needs the author's ukind and ukind_verify from workDetail, so it only has data once the
        // detail response has been bound.
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.getInstance().isLoggedIn()) {
                    Navigator.openUserHome(AppContext.getInstance().getAppContext(), userId,
                            workDetail.data.content.ukind, workDetail.data.content.ukind_verify);
                } else {
                    SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getAppContext());
                }
            }
        });
        attentionButton = (ImageView) header.findViewById(R.id.iv_attention);
        // followUser handles the login check; on success followCallback swaps this button for the
        // letter button.
        attentionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(userId);
            }
        });
        letterButton = (ImageView) header.findViewById(R.id.iv_letter);
        // Opens a private chat with the author, passing the author uid and display name; a visitor
        // who is not logged in is sent to login instead.
        letterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SessionManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(AppContext.getInstance().getAppContext(), LetterTalkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("his_uid", userId);
                    bundle.putString("sname", workDetail.data.content.sname);
                    intent.putExtras(bundle);
                    AppContext.getInstance().getAppContext().startActivity(intent);
                } else {
                    SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getAppContext());
                }
            }
        });
    }

    private void initAdapters() {
        // The adapter gets the author uid and the same comments list the callbacks modify, so each
        // change only needs notifyDataSetChanged.
        commentAdapter = new WorkDetaiComlListAdapter(userId, comments);

        commentList.setAdapter(commentAdapter);

        // Pager pages come from imageViews, which is still empty here; bindDetail fills it later
        // and notifies the adapter.
        imagePagerAdapter = new ImagePagerAdapter(imageViews);
        imagePager.setAdapter(imagePagerAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_share:
            // Uses the first image's t.url as the share picture, so this needs the detail to be
            // loaded with at least one image.
            ShareHelper.getInstance().startShareActivity(AppContext.getInstance().getAppContext(),
                    workDetail.data.content.title, workDetail.data.content.content, workDetail.data.content.sname,
                    workDetail.data.content.share.url, workDetail.data.content.imgs.get(0).t.url, workId);
            break;
        case R.id.tv_follow_draw:
            Bundle bundle = new Bundle();
            // lessonid is numeric; appending "" turns it into the string extra
            // FollowDrawingDetailActivity receives.
            bundle.putString("lessonid", workDetail.data.content.lessonid + "");
            startActivityForClass(FollowDrawingDetailActivity.class, bundle);
            break;
        default:
            break;
        }
    }

    /**
     * Asks for the work by tid and also sends the viewer's uid; the reply drives detailCallback.
     */
    private void requestDetail() {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.sketchhub.example";
        builder.path = "/tweet/detail";
        builder.putQueryParam("tid", workId);
        builder.putQueryParam("uid", SessionManager.getInstance().getUid());
        HttpRequests.get(builder, detailCallback);
    }

    /**
     * Fetches up to 10 comments per page (rn). For a next page it also sends last_cid; null and ""
     * both count as empty, so both mean the newest page.
     */
    private void loadComments(String type, String lastId) {
        // Stored before the request leaves, so the callback knows whether this reply starts a new
        // list or continues one.
        listType = type;
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.sketchhub.example";
        builder.path = "/v1_3/comment/tweetcmt";
        builder.putQueryParam("tid", workId);
        builder.putQueryParam("rn", "10");
        builder.putQueryParam("type", type);
        if (!TextUtils.isEmpty(lastId)) {
            builder.putQueryParam("last_cid", lastId);
        }
        HttpRequests.get(builder, commentListCallback);
    }

    private void bindDetail(final WorksDetailObject object) {

        // The name goes through EmojiParser and then EmojiSpanBuilder, the same two steps used for
        // the work text below.
        ImageLoader.getInstance().displayImage(object.data.content.avatar, avatarImage);
        String emojiName = EmojiParser.getInstance(AppContext.getInstance().getAppContext())
                .parse(object.data.content.sname);
        SpannableString spannableName = EmojiSpanBuilder.build(AppContext.getInstance().getAppContext(), emojiName);
        nameText.setText(spannableName);
        // The tag row is emptied first so that binding again does not duplicate the province and
        // profession tags.
        userTagLayout.removeAllViews();
        // A tag is added only when the value is non-empty and not the literal text "false".
        if (!TextUtils.isEmpty(object.data.content.province) && !"false".equals(object.data.content.province)) {
            View tagView = createTagView(object.data.content.province);
            userTagLayout.addView(tagView);
        }
        if (!TextUtils.isEmpty(object.data.content.profession) && !"false".equals(object.data.content.profession)) {
            View tagView = createTagView(object.data.content.profession);
            userTagLayout.addView(tagView);
        }
        timeText.setText(TimeFormatter.format(object.data.content.utime));
        // follow_type 0 shows the follow button and hides the letter button; any other value does
        // the opposite.
        if (object.data.content.follow_type == 0) {
            letterButton.setVisibility(View.GONE);
            attentionButton.setVisibility(View.VISIBLE);
        } else {
            letterButton.setVisibility(View.VISIBLE);
            attentionButton.setVisibility(View.GONE);
        }
        // On the viewer's own work the follow button is hidden whatever follow_type says.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (SessionManager.getInstance().getUid().equals(object.data.content.uid)) {
                attentionButton.setVisibility(View.GONE);
            }
        }
        int screenWidth = Constants.getScreenWidth();
        int screenHeight;
        // The pager size comes from the first image's n dimensions: a square or portrait image
        // gives a square pager as wide as the screen.
        if (object.data.content.imgs.get(0).n.h >= object.data.content.imgs.get(0).n.w) {
            screenHeight = Constants.getScreenWidth();
        } else {
            // A landscape image keeps its aspect ratio at screen width; multiplying before
            // dividing keeps integer precision. Example: screen 1080, image 1600×900 gives
            // 1080×900/1600 = 607 px high.
            screenHeight = ((Constants.getScreenWidth() * object.data.content.imgs.get(0).n.h) / object.data.content.imgs
                    .get(0).n.w);
        }
        RelativeLayout.LayoutParams layPa = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        imagePager.setLayoutParams(layPa);

        // Every page view gets the same size as the pager, taken from the first image.
        ViewGroup.LayoutParams imglp = new ViewGroup.LayoutParams(screenWidth, screenHeight);

        for (int i = 0; i < object.data.content.imgs.size(); i++) {
            TopCropImageView imageView = new TopCropImageView(AppContext.getInstance().getAppContext());
            imageView.setLayoutParams(imglp);
            // 设置图片显示方式
            imageView.setScaleType(ScaleType.MATRIX);
            imageViews.add(imageView);
        }
        // Tells the pager that imageViews now holds one view per image.
        imagePagerAdapter.notifyDataSetChanged();
        // The counter is hidden for a single image; otherwise it starts at "1/N".
        if (imageViews.size() == 1) {
            picNumText.setVisibility(View.GONE);
        } else {

            picNumText.setVisibility(View.VISIBLE);
            picNumText.setText("1/" + imageViews.size());
        }
        imagePager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Shows the position reported while scrolling plus one, for example position 2 of
                // 5 shows "3/5".
                picNumText.setText("" + (arg0 + 1) + "/" + imageViews.size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        String emojiContent = EmojiParser.getInstance(AppContext.getInstance().getAppContext()).parse(
                object.data.content.content);
        SpannableString spannableContent = EmojiSpanBuilder
                .build(AppContext.getInstance().getAppContext(), emojiContent);
        workInfoText.setText(spannableContent);
        // The tag row is hidden when the work has no tags.
        if (object.data.content.tags.size() <= 0) {
            workTagLayout.setVisibility(View.GONE);
        } else {
            workTagLayout.setVisibility(View.VISIBLE);
        }
        workTagLayout.removeAllViews();
        // Each tag becomes a chip TextView with equal padding on every side and a right margin
        // between chips.
        for (final String tagname : object.data.content.tags) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.yuanjiao_shape_tag);
            textView.setTextColor(getResources().getColor(R.color.color_text_939393));
            textView.setTextSize(12);
            textView.setText(tagname);
            textView.setPadding(getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2),
                    getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2),
                    getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2),
                    getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.small_margin_size);
            textView.setLayoutParams(lp);
            workTagLayout.addView(textView);

            {
                // Final copies for the click listener: the tag and the work's two catalog names,
                // which are added to the search intent only when they are not null.
                final String search_tag = tagname;
                final String search_mlevelname = object.data.content.f_catalog;
                final String search_slevelname = object.data.content.s_catalog;

                textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppContext.getInstance().getAppContext(), SearchActivity.class);
                        intent.putExtra("searchid", 2);
                        intent.putExtra("from_where", 0);
                        if (null != search_mlevelname) {
                            intent.putExtra("search_mlevelname", search_mlevelname);
                        }

                        if (null != search_slevelname) {
                            intent.putExtra("search_slevelname", search_slevelname);
                        }

                        intent.putExtra("search_tag", search_tag);
                        startActivity(intent);

                    }
                });

            }
        }
        // A lessonid of 0 hides the follow-draw button; any other value leaves the visibility set
        // by the layout.
        if (object.data.content.lessonid == 0) {
            followDrawButton.setVisibility(View.GONE);
        }

        // 设置赞的用户信息
        bindZanList(object);

        // 点赞操作
        ZanController.bindFull(zanButton, zanButton, null, workId, 0, object.data.content.praise.flag,
                new ZanController.ZanStateListener2() {

                    @Override
                    public void onZanChanged(boolean newZanState, int currZanCount) {
                        // praise.num and praise.userinfo change together because bindZanList sizes
                        // its loop from num but reads avatars from userinfo. Removal finds the
                        // current user's entry by uid, as the server's entries are objects of their own.
                        object.data.content.praise.flag = newZanState;
                        if (newZanState) {
                            object.data.content.praise.num += 1;
                            object.data.content.praise.userinfo.add(SessionManager.getInstance().getUserData());
                        } else {
                            object.data.content.praise.num -= 1;
                            // Removes only the first entry with the current user's uid, keeping
                            // the list size in step with the decremented num.
                            for (int i = 0; i < object.data.content.praise.userinfo.size(); i++) {
                                if (SessionManager.getInstance().getUid().equals(object.data.content.praise.userinfo.get(i).uid)) {
                                    object.data.content.praise.userinfo.remove(i);
                                    break;
                                }
                            }
                        }
                        bindZanList(object);
                    }
                }, true, false);

        // The callback writes the new state back into fav, so the stored object keeps the current
        // favorite state.
        FavoriteController.bind(collectButton, collectButton, workId, object.data.content.fav,
                new FavoriteController.FavoriteCallback() {

                    @Override
                    public void onStateChanged(int newState) {
                        object.data.content.fav = newState;
                    }
                });

        // Seeds the counter that the send and delete callbacks later adjust.
        commentCount = object.data.content.comment.num + "";
        commentNum.setText("评论 (" + object.data.content.comment.num + ")");
    }

    int zanListWidth ;
    int zanAvatarWidth;
    int maxZanAvatars;
    /**
     * Read once when the activity instance is created; bindZanList uses it to size the avatar row.
     */
    private int screenWidth = Constants.getScreenWidth();
    /**
     * Fits as many avatars as the row width allows: (screen width − reserved width) / avatar
     * width. Example: 1080 − 200 = 880 and 880 / 80 = 11. With praise.num 15 > 11 it draws 11
     * avatars and shows "15" as a link to the full list; with 11 or fewer it draws one avatar per
     * like and hides the count. Either way userinfo must hold at least as many entries as avatars
     * drawn, since it is indexed by i.
     */
    private void bindZanList(final WorksDetailObject object) {
        // Cleared first because onZanChanged calls this again after every like or unlike.
        zanUserLayout.removeAllViews();
        zanListWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.zan_list_width);
        zanAvatarWidth = getResources().getDimensionPixelSize(R.dimen.zan_avater_width);
        maxZanAvatars = zanListWidth / zanAvatarWidth; 
        final int zanLen = object.data.content.praise.num;
        if (maxZanAvatars < zanLen) {
            View zanAvater;
            PorterCircularImageView iv_item_zan_avater;
            zanUserLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < maxZanAvatars; i++) {
                zanAvater = LayoutInflater.from(AppContext.getInstance().getAppContext())
                        .inflate(R.layout.item_zan_avater, null);
                RelativeLayout rl_item_group = (RelativeLayout) zanAvater.findViewById(R.id.rl_item_avater);
                iv_item_zan_avater = (PorterCircularImageView) zanAvater.findViewById(R.id.iv_item_zan_avater);
                ImageLoadHelper.displayImage(
                        iv_item_zan_avater,
                        object.data.content.praise.userinfo.get(i).avatar);
                zanUserLayout.addView(rl_item_group);
                // Final copy of the index so each avatar's listener opens the profile of its own
                // userinfo entry.
                final int x = i;
                iv_item_zan_avater.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SessionManager.getInstance().isLoggedIn()) {
                            Navigator.openUserHome(AppContext.getInstance().getAppContext(),
                                    object.data.content.praise.userinfo.get(x).uid,
                                    object.data.content.praise.userinfo.get(x).ukind,
                                    object.data.content.praise.userinfo.get(x).ukind_verify);
                        } else {
                            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getAppContext());
                        }

                    }
                });

            }
            zanedNum.setVisibility(View.VISIBLE);
            zanedNum.setText(object.data.content.praise.num + "");
            // Tapping the count opens ZanActivity for this tid to show every user who liked the
            // work.
            zanedNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击查看
                    Intent intent = new Intent(WorkDetailActivity.this, ZanActivity.class);
                    intent.putExtra("tid",workId);
                    startActivity(intent);
                }
            });
        } else {
            zanUserLayout.setVisibility(View.VISIBLE);
            View zanAvater;
            PorterCircularImageView iv_item_zan_avater;
            for (int i = 0; i < zanLen; i++) {
                zanAvater = LayoutInflater.from(AppContext.getInstance().getAppContext())
                        .inflate(R.layout.item_zan_avater, null);
                RelativeLayout rl_item_group = (RelativeLayout) zanAvater.findViewById(R.id.rl_item_avater);
                iv_item_zan_avater = (PorterCircularImageView) zanAvater.findViewById(R.id.iv_item_zan_avater);
                ImageLoadHelper.displayImage(iv_item_zan_avater, object.data.content.praise.userinfo.get(i).avatar);
                zanUserLayout.addView(rl_item_group);
                final int x = i;
                iv_item_zan_avater.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SessionManager.getInstance().isLoggedIn()) {
                            Navigator.openUserHome(AppContext.getInstance().getAppContext(),
                                    object.data.content.praise.userinfo.get(x).uid,
                                    object.data.content.praise.userinfo.get(x).ukind,
                                    object.data.content.praise.userinfo.get(x).ukind_verify);
                        } else {
                            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getAppContext());
                        }
                    }
                });
            }
            // All likers fit in the row, so the count is hidden.
            zanedNum.setVisibility(View.GONE);
        }
    }

    /**
     * Pages are the prebuilt views in imageViews; the list passed in is that same object, so
     * getCount reads the list that instantiateItem and destroyItem index.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<TopCropImageView> workImages;

        public ImagePagerAdapter(ArrayList<TopCropImageView> workList) {
            workImages = workList;

        }

        @Override
        public int getCount() {
            return workImages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the view itself, since instantiateItem returns the view it adds.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
            // Only detaches the view from the pager; it stays in imageViews and is added again
            // when the page comes back.
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Loads the s.url rendition each time a page is created; the long-press path below
            // uses n.url for the same index.
            ImageLoadHelper.displayImage(imageViews.get(position), workDetail.data.content.imgs.get(position).s.url);
            imageViews.get(position).setScaleType(ScaleType.MATRIX);
            container.addView(imageViews.get(position));
            imageViews.get(position).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // Passes the full image list and the tapped index so the full-screen viewer
                    // opens on the same picture.
                    bundle.putSerializable("imglist", workDetail.data.content.imgs);
                    bundle.putInt("index", position);
                    Intent intent = new Intent(AppContext.getInstance().getAppContext(), ShowImagePagerActivity.class);
                    intent.putExtras(bundle);
                    AppContext.getInstance().getAppContext().startActivity(intent);
                }
            });
            imageViews.get(position).setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (SessionManager.getInstance().isLoggedIn()) {
                        // Both cache lists are cleared and refilled in the same loop, so drawable
                        // i and url i always describe image i.
                        ImageCache.getInstance().drawables.clear();
                        ImageCache.getInstance().urls.clear();
                        for (int i = 0; i < imageViews.size(); i++) {
                            ImageCache.getInstance().drawables.add(imageViews.get(i).getDrawable());
                            ImageCache.getInstance().urls.add(workDetail.data.content.imgs.get(i).n.url);
                        }
                        Intent intent = new Intent(WorkDetailActivity.this, TagImageActivity.class);
                        // Sends the whole workDetail and the pressed index; saved tags come back
                        // through RidEvent.
                        intent.putExtra("image_tag", workDetail);
                        intent.putExtra("photo_index", position);
                        startActivity(intent);
                    } else {
                        SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getAppContext());
                    }
                    // Returning true consumes the long press, so the click that opens the
                    // full-screen viewer does not fire as well.
                    return true;
                }
            });
            return imageViews.get(position);
        }
    }

    /**
     * ctype "0" is sent for text and "2" for voice, as the callers below pass. Logged-out users
     * get a toast and the login screen, and nothing is posted.
     */
    private void sendComment(String comment, File voice, String duration, String ctype, String reply_cid, String reply_uid) {
        if (SessionManager.getInstance().isLoggedIn()) {
            RequestParams builder = new RequestParams();
            builder.scheme = "https";
            builder.authority = "api.sketchhub.example";
            builder.path = "/v1_3/comment/newcmt";
            builder.putBodyParam("tid", workId);
            builder.putBodyParam("ctype", ctype);
            builder.putBodyParam("uid", SessionManager.getInstance().getUid());
            // Both reply fields are needed; if either is empty the comment is posted as top-level.
            if (!TextUtils.isEmpty(reply_cid) && !TextUtils.isEmpty(reply_uid)) {
                builder.putBodyParam("reply_cid", reply_cid);
                builder.putBodyParam("reply_uid", reply_uid);
            }

            builder.putBodyParam("content", comment);

            // A voice comment is sent as a file part with its duration, while content is null.
            if (voice != null) {
                builder.putFile("file", voice);
                builder.putBodyParam("duration", duration);
            }
            HttpRequests.post(builder, sendCommentCallback);
        } else {
            Toaster.showToast("请登录您的账号");
            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getAppContext());
        }
    }

    // 关注用户
    private void followUser(String uid) {
        // Returns early after opening login, so no request is made without a session.
        if (!SessionManager.getInstance().isLoggedIn()) {
            SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getAppContext());
            return;
        }
        RequestParams params1 = new RequestParams();
        params1.scheme = "https";
        params1.authority = "api.sketchhub.example";
        params1.path = "/relation/follow";
        params1.putQueryParam("followee_uid", uid);
        params1.putQueryParam("follower_uid", SessionManager.getInstance().getUid());
        // The session token goes with the follower and followee uids in the query.
        params1.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(params1, followCallback);

    }

    // 创建用户标签视图
    private View createTagView(String tag) {
        // Inflated without a parent; the caller adds the view to the user tag row.
        View tagView = LayoutInflater.from(this).inflate(R.layout.item_user_tag, null);
        TextView tv_tag = (TextView) tagView.findViewById(R.id.tv_tag);
        tv_tag.setText(tag);
        return tagView;
    }

    private AsyncHttpResponseHandler detailCallback = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseText) {

            // A parse error is swallowed, leaving object null, so malformed JSON takes the same
            // path as a nonzero errno: toast, dismiss and finish.
            if (!TextUtils.isEmpty(responseText)) {
                WorksDetailObject object = null;
                try {
                    object = JSONObject.parseObject(responseText, WorksDetailObject.class);
                } catch (JSONException e) {
                }

                if (object == null || object.errno != 0) {
                    Toaster.showToast("作品详情数据获取失败");
                    dismissProgressDialog();
                    detailLoaded = false;
                    finish();
                } else {
                    // workDetail must be replaced before bindDetail, because pager pages and the
                    // click handlers read workDetail rather than the local object.
                    workDetail = object;
                    detailLoaded = true;
                    bindDetail(object);
                    dismissProgressDialog();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
            Toaster.showToast("作品详情数据获取失败");
            dismissProgressDialog();
            detailLoaded = false;
            finish();
        }
    };

    private AsyncHttpResponseHandler commentListCallback = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseText) {
            // Stops the pull indicator on every successful reply, before any parsing can fail.
            commentList.onRefreshComplete();
            if (!TextUtils.isEmpty(responseText)) {
                CommentObject object = null;
                try {
                    object = JSONObject.parseObject(responseText, CommentObject.class);
                } catch (JSONException e) {
                }

                if (object == null || object.errno != 0) {
                    Toaster.showToast("评论列表数据获取失败 errno=" + (object != null ? object.errno : ""));
                } else {
                    // An empty page is taken as the end of the list and turns pulling off. A page
                    // with comments, such as the reload after a comment is sent, turns it back on.
                    if (object.data == null || object.data.content == null || object.data.content.size() == 0) {
                        commentList.setMode(Mode.DISABLED);
                    } else {
                        commentList.setMode(Mode.PULL_FROM_END);
                    }

                    // A TYPE_NEW reply replaces the list, a TYPE_NEXT reply is appended after what
                    // is already there.
                    if (!TextUtils.isEmpty(listType) && listType.equals(TYPE_NEW)) {
                        comments.clear();
                    }
                    if (object != null && object.data != null && object.data.content != null) {
                        comments.addAll(object.data.content);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
            // The indicator is also stopped on failure, and the loaded comments are kept.
            commentList.onRefreshComplete();
            Toaster.showToast("评论列表数据获取失败");
        }
    };

    private AsyncHttpResponseHandler sendCommentCallback = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseText) {

            if (!TextUtils.isEmpty(responseText)) {
                TweenNewObject object = null;
                try {
                    object = JSONObject.parseObject(responseText, TweenNewObject.class);
                } catch (JSONException e) {
                }

                if (object == null || object.errno != 0) {

                    Toaster.showToast("评论失败 errno=" + (object != null ? object.errno : ""));
                } else {
                    // Records the comment with the viewer uid and the work id before any reward UI
                    // is shown.
                    sendTrackingEvent(SessionManager.getInstance().getUid(), "广场", "评论", workId + "", null);

                    // addcoincount arrives as a string and is parsed; a positive value shows the
                    // coin dialog, and otherwise a plain toast is shown.
                    if (Integer.parseInt(object.data.addcoincount) > 0) {
                        CoinRewardDialog.getInstance().show(AppContext.getInstance().getAppContext(), null, "评论成功",
                                "金币  +" + object.data.addcoincount);
                    } else {
                        Toaster.showToast("评论成功");
                    }
                    // Example: "5" becomes "6"; the header label is updated from the same value.
                    commentCount = new StringBuilder(String.valueOf(Integer.valueOf(commentCount) + 1)).toString();
                    commentNum.setText("评论 (" + commentCount + ")");
                    talkBar.setEditText("");
                    // Clearing the reply target here also makes the listener that onItemClick
                    // installed send top-level comments next time, because it reads these fields
                    // when a message is sent.
                    replyCid = null;
                    pageName = null;
                    talkBar.setEditHint("编写评论");
                    // Reloads the newest page so the new comment appears; null lastId sends no
                    // last_cid.
                    loadComments(TYPE_NEW, null);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
            Toaster.showToast("评论失败");
        }
    };

    private AsyncHttpResponseHandler followCallback = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseText) {
            if (!TextUtils.isEmpty(responseText)) {

                FollowResultObject object = null;
                try {
                    object = JSONObject.parseObject(responseText, FollowResultObject.class);
                } catch (JSONException e) {
                }

                if (object == null || object.errno != 0) {
                    Toaster.showToast("关注失败");
                } else {
                    Toaster.showToast("关注成功");
                    // The follow and letter buttons swap only when the reply's data list is
                    // non-empty; otherwise only the toast appears.
                    if (object.data != null && object.data.size() > 0) {
                        letterButton.setVisibility(View.VISIBLE);
                        attentionButton.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
            Toaster.showToast("关注失败");
        }
    };

    private AsyncHttpResponseHandler deleteCommentCallback = new BaseTextResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseText) {

            if (!TextUtils.isEmpty(responseText)) {
                PubCommObject object = null;
                try {
                    object = JSONObject.parseObject(responseText, PubCommObject.class);
                } catch (JSONException e) {
                }

                if (object == null || object.errno != 0) {
                    Toast.makeText(AppContext.getInstance().getAppContext().getApplicationContext(), "删除失败",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getInstance().getAppContext().getApplicationContext(), "删除成功",
                            Toast.LENGTH_SHORT).show();
                    // deletePosition was recorded by onItemLongClick when the dialog opened, so it
                    // indexes the same comment that was confirmed.
                    comments.remove(deletePosition);
                    commentAdapter.notifyDataSetChanged();
                    // Example: "6" becomes "5", and the header label follows.
                    commentCount = String.valueOf(Integer.valueOf(commentCount) - 1);
                    commentNum.setText("评论 (" + commentCount + ")");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseText, Throwable throwable) {
            Toast.makeText(AppContext.getInstance().getAppContext().getApplicationContext(), "删除失败",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Holds the last shown delete dialog; confirmDeleteComment replaces it on each long press.
     */
    AlertDialog deleteDialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 前两项是列表头部，不对应评论
        if (position < 2) {
            return;
        }
        // The list position minus 2 gives the comment index: position 2 is comments[0].
        talkBar.setEditHint("回复" + comments.get(position - 2).sname);
        replyCid = comments.get(position - 2).cid;
        // The comment author's uid is kept as the reply_uid for sendComment.
        pageName = comments.get(position - 2).uid;
        // Replaces the talk bar's listener. This listener reads replyCid and pageName when a
        // message is sent, so it follows later changes to those fields just like the activity's
        // own handlers.
        talkBar.setOnSendMessageListener(new TalkBarLayout.MessageSendListener() {

            @Override
            public void onSendMessage(String message) {
                // 回复评论
                sendComment(message.toString(), null, null, "0", replyCid, pageName);

            }

            @Override
            public void onVoiceRecorded(String filePath, String duration) {
                // 回复评论
                sendComment(null, new File(filePath), duration, "2", replyCid, pageName);
            }
        });
    }

    /**
     * Index into comments of the comment whose delete is pending; read by deleteCommentCallback.
     */
    private int deletePosition;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Only logged-in users, and only on comment rows; header rows fall through and return
        // false.
        if (SessionManager.getInstance().isLoggedIn() && position >= 2) {

            // A user may delete only their own comments: the session user's uid must equal the
            // comment's uid.
            if (SessionManager.getInstance().getUserData().uid.equals(comments.get(position - 2).uid)) {

                confirmDeleteComment(comments.get(position - 2).cid);
                deletePosition = position - 2;
                // Returning true marks the long press as handled, so the list does not also treat
                // it as an item click.
                return true;
            } else {
                Toaster.showToast("只能删除自己的评论");
            }
        }
        return false;
    }

    @Override
    public void onSendMessage(String message) {
        // Uses the current reply target, so a text send after tapping a comment is posted as a
        // reply.
        sendComment(message, null, null, "0", replyCid, pageName);
    }

    @Override
    public void onVoiceRecorded(String filePath, String duration) {
        // A recorded voice clip is wrapped in a File and sent with ctype "2".
        sendComment(null, new File(filePath), duration, "2", replyCid, pageName);

    }

    /**
     * One-item menu; any choice in the dialog triggers the delete.
     */
    String[] deleteOptions = { "删除" };

    private void confirmDeleteComment(final String commid) {
        deleteDialog = new AlertDialog.Builder(AppContext.getInstance().getAppContext())
                .setItems(deleteOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commid is captured from the long-pressed comment, so the request targets
                        // that comment's cid.
                        deleteComment(commid);
                    }
                }).create();
        deleteDialog.show();
    }

    /**
     * Deletes by cid with the session token; deleteCommentCallback updates the list and the count.
     */
    private void deleteComment(String commid) {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.sketchhub.example";
        builder.path = "/comment/delcmt";
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        builder.putQueryParam("cid", commid);
        HttpRequests.get(builder, deleteCommentCallback);
    }

    public void exitOrGoSplash() {
        // When opened from a push and no current activity is tracked, SplashActivity is started
        // first, so finishing does not leave the app with no screen.
        if ("push".equals(fromPush) && AppContext.getInstance().getCurrentActivity() == null) {
            startActivityForClass(SplashActivity.class);
        }
        finish();
    }

}
