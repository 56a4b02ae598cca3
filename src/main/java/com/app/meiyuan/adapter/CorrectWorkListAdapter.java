/*
 * Binds a mixed list of works and corrections to a sticky-header list. Each item gets a header
 * with author info and follow, message or delete actions. Its body is either an image pager with
 * tags or a correction picture with point tags, example images and a teacher voice comment.
 * getItemViewType picks the body layout from the item's type, and getView inflates or recycles the
 * matching holder before filling it from the same works list. Like, follow and delete results
 * mutate that shared list and then call notifyDataSetChanged to redraw. Voice playback uses one
 * shared player, with playingPosition and playState remembering the last clicked row so its isplay
 * flag can be reset when another row or a tag is tapped.
 */
package com.app.meiyuan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.CommentObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.DeleteObject;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.bean.Pointcmt;
import com.app.meiyuan.bean.WorksListHotObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.CorrectionDetailActivity;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.LetterTalkActivity;
import com.app.meiyuan.ui.SearchActivity;
import com.app.meiyuan.ui.ShowBigImageActivity;
import com.app.meiyuan.ui.ShowFanlitu;
import com.app.meiyuan.ui.ShowImagePagerActivity;
import com.app.meiyuan.util.AnimationDrawableManager;
import com.app.meiyuan.util.AudioDownloader;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.util.WorksZanController;
import com.app.meiyuan.widgets.TopCropImageView;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.app.meiyuan.widgets.tagview.AudioDetailTagView;
import com.etsy.android.grid.util.DynamicHeightImageView;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.handmark.pulltorefresh.library.stickylistheaders.StickyListHeadersAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public class CorrectWorkListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * View type for ordinary works. getItemViewType returns it for every type value other than 3
     * and 4, and both getView and the header click branch on it.
     */
    public static final int TYPE_WORK = 0;
    /**
     * View type for items whose type is 3 or 4. These rows are filled from the correct sub-object
     * and never get a delete option in their header.
     */
    public static final int TYPE_CORRECT = 1;

    private LayoutInflater inflater;

    /**
     * Holds only the most recently created example thumbnail, because each loop pass replaces it.
     * Its click listener uses the captured index, not this field.
     */
    private RoundedImageView exampleImage;
    private int spacing;
    /**
     * Row index captured when the delete option is offered. deleteCallback removes this index from
     * works once the server reports errno 0.
     */
    private int deletePosition;
    private Context context;
    /**
     * Tag sizes, reloaded from resources before each addAudioTag call. addAudioTag uses them to
     * offset a tag so its dot lands on the marked point.
     */
    private int tagWidth;
    private int tagMargin;
    private int tagDotSize;

    /**
     * Width and height of the correction picture of the row bound most recently. addAudioTag
     * scales point coordinates into this box, so getView must set them before adding tags.
     */
    private int screenWidth;
    private int picHeight;
    /**
     * Side of each square example thumbnail, and the gap used around thumbnails and work tags.
     * Both are read once in the constructor.
     */
    private int picSize;
    private int marginSize;

    /**
     * The list backing every row. The adapter mutates it in place (praise counts, follow state,
     * playback flags, removal on delete).
     */
    ArrayList<WorksListHotObject.Works> works;
    /**
     * Holders of the row currently being bound. getView overwrites them on each call and reads
     * them for the rest of that call.
     */
    WorkHolder workHolder = null;
    CorrectHolder correctHolder = null;

    /**
     * Row whose main voice comment was last clicked, plus a marker that stays empty until the
     * first click. Together they let a later click or tag tap clear the previous row's isplay
     * flag.
     */
    int playingPosition;
    String playState;
    /**
     * Point comment whose tag was tapped last. It is set from addAudioTag's listener and is public
     * so the hosting screen can read it.
     */
    public Pointcmt.Data selectedPoint;
    /**
     * Row whose author the follow request targets. followCallback reads it on success to update
     * that row's follow_type.
     */
    private int clickedPosition;

    /**
     * Keeps the caller's list by reference, so changes to it followed by notifyDataSetChanged show
     * up in the rows.
     */
    public CorrectWorkListAdapter(ArrayList<WorksListHotObject.Works> worksList, Context mContext) {
        this.works = worksList;
        this.context = mContext;
        picSize = context.getResources().getDimensionPixelSize(R.dimen.list_ex_pic_size);
        marginSize = context.getResources().getDimensionPixelSize(R.dimen.small_margin_size);
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (TYPE_WORK and
        // TYPE_CORRECT). Otherwise recycling could hand getView a view of the wrong layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 or 4 selects the correction layout; any other value, for example 0 or 1, is shown
        // as a work.
        int type = works.get(position).type;
        if (3 == type || 4 == type) {//批改
            return TYPE_CORRECT;
        } else {//作品
            return TYPE_WORK;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after deleteCallback removes an item.
        return position;
    }

    /**
     * Pages of the work image pager for the row last bound. They are rebuilt from scratch on every
     * bind and handed to a new pager adapter.
     */
    private ArrayList<View> imageViews;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Works in two phases: create or fetch the holder for the view type, then fill it from
        // works.get(position). A recycled convertView always matches the type, because
        // getItemViewType drives both the recycling buckets and this switch.
        final int type = getItemViewType(position);
        // A new view stores its holder as the tag, so later recycles skip the findViewById
        // lookups.
        if (convertView == null) {
            switch (type) {
                case TYPE_WORK:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_correct_work_list, null);

                    workHolder = new WorkHolder();
                    workHolder.imagePager = (ViewPager) convertView.findViewById(R.id.show_imgs_vp);
                    workHolder.picNumText = (TextView) convertView.findViewById(R.id.tv_pic_num);
                    workHolder.workInfoText = (TextView) convertView.findViewById(R.id.tv_work_info);
                    workHolder.followText = (TextView) convertView.findViewById(R.id.tv_follow_draw);
                    workHolder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_zan);
                    workHolder.zanImage = (ImageView) convertView.findViewById(R.id.img_zan);
                    workHolder.commentIcon = (ImageView) convertView.findViewById(R.id.img_comment);
                    workHolder.zanedText = (TextView) convertView.findViewById(R.id.tv_zaned);
                    workHolder.zanedNumText = (TextView) convertView.findViewById(R.id.tv_zaned_num);
                    workHolder.workContent = (LinearLayout) convertView.findViewById(R.id.ly_work_content);
                    workHolder.tagLayout = (LinearLayout) convertView.findViewById(R.id.ll_work_tag);
                    workHolder.commentList = (LinearLayout) convertView.findViewById(R.id.ll_comment_list);
                    workHolder.commentListLayout = (LinearLayout) convertView.findViewById(R.id.layout_comment_list);
                    workHolder.zanUserLayout = (LinearLayout) convertView.findViewById(R.id.layout_zan_user);
                    workHolder.commentButton = (LinearLayout) convertView.findViewById(R.id.rl_comment);
                    workHolder.zanButton = (LinearLayout) convertView.findViewById(R.id.rl_zan);
                    workHolder.shareButton = (LinearLayout) convertView.findViewById(R.id.rl_share);
                    workHolder.commentNumText = (TextView) convertView.findViewById(R.id.tv_comment_num);
                    workHolder.zanNumText = (TextView) convertView.findViewById(R.id.tv_zan_num);

                    convertView.setTag(workHolder);
                    break;

                case TYPE_CORRECT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_correct_work_fragment_correct, null);

                    correctHolder = new CorrectHolder();
                    correctHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_correct_fragment_correct);
                    correctHolder.picImage = (DynamicHeightImageView) convertView.findViewById(R.id.iv_pic);
                    correctHolder.correctContent = (LinearLayout) convertView.findViewById(R.id.ly_correct_content);
                    correctHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                    correctHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                    correctHolder.fanlituList = (LinearLayout) convertView.findViewById(R.id.ll_fanlitu_list);
                    correctHolder.fanlituLayout = (LinearLayout) convertView.findViewById(R.id.ll_fanlitu);
                    correctHolder.fanliList = (RelativeLayout) convertView.findViewById(R.id.ll_fanli_list);
                    correctHolder.audioLayout = (LinearLayout) convertView.findViewById(R.id.audio_main);
                    correctHolder.voiceIcon = (ImageView) convertView.findViewById(R.id.img_voice);
                    correctHolder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
                    correctHolder.audioTimeText = (TextView) convertView.findViewById(R.id.audio_time);
                    correctHolder.avatarImage = (CircularImageView) convertView.findViewById(R.id.iv_avatar_correct);
                    correctHolder.followText = (TextView) convertView.findViewById(R.id.tv_follow_draw);
                    correctHolder.zanUserLayout = (LinearLayout) convertView.findViewById(R.id.layout_zan_user);
                    correctHolder.zanIcon = (ImageView) convertView.findViewById(R.id.iv_zan);
                    correctHolder.zanImage = (ImageView) convertView.findViewById(R.id.img_zan);
                    correctHolder.commentIcon = (ImageView) convertView.findViewById(R.id.img_comment);
                    correctHolder.zanedText = (TextView) convertView.findViewById(R.id.tv_zaned);
                    correctHolder.zanedNumText = (TextView) convertView.findViewById(R.id.tv_zaned_num);
                    correctHolder.commentList = (LinearLayout) convertView.findViewById(R.id.ll_comment_list);
                    correctHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.layout_comment_list);
                    correctHolder.commentButton = (LinearLayout) convertView.findViewById(R.id.rl_comment);
                    correctHolder.zanButton = (LinearLayout) convertView.findViewById(R.id.rl_zan);
                    correctHolder.shareButton = (LinearLayout) convertView.findViewById(R.id.rl_share);
                    correctHolder.commentNumText = (TextView) convertView.findViewById(R.id.tv_comment_num);
                    correctHolder.zanNumText = (TextView) convertView.findViewById(R.id.tv_zan_num);
                    correctHolder.pigaiIcon = (TextView) convertView.findViewById(R.id.ic_pigai_img);

                    convertView.setTag(correctHolder);
                    break;
            }
        } else {
            // A recycled view already carries the holder class set when it was inflated for this
            // same view type.
            switch (type) {
                case TYPE_WORK:
                    workHolder = (WorkHolder) convertView.getTag();
                    break;

                case TYPE_CORRECT:
                    correctHolder = (CorrectHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_WORK:
                //作品
                Constants.getScreenWidth();
                // Everything in the work branch, through the content click listener, runs only
                // when the work has an image list. A work without one leaves the row's views as
                // they were.
                if (works.get(position).imgs_list != null){
                    int hight;
                    // Pager height follows the first image. Portrait or square images get a square
                    // pager of screen width; wider ones are scaled. With a 720 px screen, a
                    // 1000×500 image gives 720*500/1000 = 360, and a 500×800 image gives 720.
                    // Integer math truncates, and w must be non-zero.
                    if(works.get(position).imgs_list.get(0).n.h >= works.get(position).imgs_list.get(0).n.w){
                        hight = Constants.getScreenWidth();
                    }else {
                        hight = (Constants.getScreenWidth()*works.get(position).imgs_list.get(0).n.h)/works.get(position).imgs_list.get(0).n.w;
                    }
                    RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(Constants.getScreenWidth(), hight);
                    workHolder.imagePager.setLayoutParams(lparams);
                    // Every page image gets the pager's size, so all pages take the first image's
                    // aspect.
                    ViewGroup.LayoutParams LP = new RelativeLayout.LayoutParams(Constants.getScreenWidth(), hight);
                    imageViews = new ArrayList<View>();
                    // One page per image, in list order. The page label reads i+1 over the total,
                    // e.g. 2/3 on the second of three, and is hidden when there is only one image.
                    for (int i = 0; i < works.get(position).imgs_list.size(); i++) {
                        inflater = LayoutInflater.from(context);
                        View view = inflater.inflate(R.layout.item_zuopin, null);
                        TopCropImageView img = (TopCropImageView) view.findViewById(R.id.item_img);
                        img.setLayoutParams(LP);
                        // Pages load the s-size URL; the full image list goes to the viewer on
                        // click.
                        ImageLoader.display(img,works.get(position).imgs_list.get(i).s.url);
                        TextView tv_pic_num = (TextView) view.findViewById(R.id.tv_pic_num);
                        if (works.get(position).imgs_list.size() == 1) {
                            tv_pic_num.setVisibility(View.GONE);
                        }
                        tv_pic_num.setText(i + 1 + "/" + works.get(position).imgs_list.size());
                        img.setScaleType(ImageView.ScaleType.MATRIX);
                        imageViews.add(view);

                        // Copy of the loop index for the listener, which opens the image pager
                        // screen at the tapped page with the whole image list.
                        final int index = i;
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("imglist",works.get(position).imgs_list);
                                    bundle.putInt("index",index);
                                    Intent intent=new Intent(context, ShowImagePagerActivity.class);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);

                            }
                        });
                    }
                    // A new adapter per bind replaces whatever pages the recycled pager held.
                    workHolder.imagePager.setAdapter(new PublicViewPagerAdapter(imageViews));
                    workHolder.workInfoText.setText(works.get(position).content);

                    // The tag row is hidden for an empty tag list. It is cleared before refilling
                    // so a recycled view does not keep the previous row's tags.
                    if (works.get(position).tags.size() <= 0){
                        workHolder.tagLayout.setVisibility(View.GONE);
                    }else {
                        workHolder.tagLayout.setVisibility(View.VISIBLE);
                    }
                    workHolder.tagLayout.removeAllViews();
                    for (String tagname : works.get(position).tags) {
                        // Each tag becomes a styled text chip with equal padding on all sides and
                        // marginSize to its right.
                        TextView textView = new TextView(context);
                        textView.setBackgroundResource(R.drawable.yuanjiao_shape_tag);
                        textView.setTextColor(context.getResources().getColor(R.color.color_text_939393));
                        textView.setTextSize(12);
                        textView.setText(tagname);
                        textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2),
                                context.getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2),
                                context.getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2),
                                context.getResources().getDimensionPixelSize(R.dimen.indicator_right_padding2));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = marginSize;
                        textView.setLayoutParams(params);
                        workHolder.tagLayout.addView(textView);
                        // Captured per tag, so each chip's click searches for its own tag together
                        // with the work's first- and second-level catalog names.
                        final String search_tag = tagname;
                        final String search_mlevelname = works.get(position).f_catalog;
                        final String search_slevelname = works.get(position).s_catalog;
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AppContext.getInstance().getContext(), SearchActivity.class);
                                // Extras the search screen reads; the two catalog extras are added
                                // only when non-null.
                                intent.putExtra("searchid",2);
                                intent.putExtra("from_where",0);
                                if (search_mlevelname != null){
                                    intent.putExtra("search_mlevelname",search_mlevelname);
                                }
                                if (search_slevelname != null){
                                    intent.putExtra("search_slevelname",search_slevelname);
                                }
                                intent.putExtra("search_tag",search_tag);
                                context.startActivity(intent);
                            }
                        });
                    }

                    // A lessonid of 0 hides the follow-drawing link. Any other value shows it, and
                    // a tap opens the lesson detail with the id passed as a string.
                    if (works.get(position).lessonid == 0){
                        workHolder.followText.setVisibility(View.GONE);
                    }else {
                        workHolder.followText.setVisibility(View.VISIBLE);
                        workHolder.followText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AppContext.getInstance().getContext(), FollowDrawingDetailActivity.class);
                                intent.putExtra("lessonid",works.get(position).lessonid + "");
                                context.startActivity(intent);
                            }
                        });
                    }
                    // The praise count shows only when user_list is non-empty. With no listed
                    // users the button shows the placeholder label, even if num is above zero.
                    int zanLen = works.get(position).praise.user_list.size();
                    if (zanLen > 0){
                        workHolder.zanNumText.setText(works.get(position).praise.num + "");
                    }else {
                        workHolder.zanNumText.setText("赞");
                    }
                    // Joins the praising users' names with a full-width comma, e.g. users A and B
                    // give "A，B". The line after this loop then appends num, so num 5 shows 等5人点赞.
                    String pname = "";
                    for (int i = 0; i < zanLen; i++){
                        if (i == 0){
                            pname = works.get(position).praise.user_list.get(i).sname;
                        }else {
                            pname = pname + "，" + works.get(position).praise.user_list.get(i).sname;
                        }
                    }
                    if (zanLen > 0){
                        workHolder.zanedText.setText(pname);
                        workHolder.zanedNumText.setText("等" + works.get(position).praise.num + "人点赞");
                        workHolder.zanUserLayout.setVisibility(View.VISIBLE);
                    }else {
                        workHolder.zanUserLayout.setVisibility(View.GONE);
                    }
                    // commentNum counts the comments shipped with the item, while the button shows
                    // comment_num, the server's total. The two can differ.
                    int commentNum = 0;
                    if (works.get(position).comment_list != null){
                        commentNum = works.get(position).comment_list.size();
                        if (commentNum > 0){
                            workHolder.commentNumText.setText(works.get(position).comment_num + "");
                            workHolder.commentListLayout.setVisibility(View.VISIBLE);
                        }else {
                            workHolder.commentNumText.setText("评论");
                            workHolder.commentListLayout.setVisibility(View.GONE);
                        }
                    }
                    // Cleared first, because a recycled row still holds the previous item's
                    // comment rows.
                    workHolder.commentList.removeAllViews();
                    if (works.get(position).comment_list != null && works.get(position).comment_list.size() > 0) {
                        // The loop runs one step past the last comment: for i == commentNum it
                        // adds a row with both text views hidden. With 2 comments it adds 3 rows,
                        // the last one empty.
                        for (int i = 0; i < commentNum + 1; i++) {
                            View view = LayoutInflater.from(context).inflate(R.layout.item_correct_comment_list, null);
                            TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                            TextView audio_comment = (TextView) view.findViewById(R.id.audio_comment);
                            if (i == commentNum){
                                audio_comment.setVisibility(View.GONE);
                                tv_comment.setVisibility(View.GONE);
                            }else {
                                // ctype 0 is shown as text through formatComment with emoji
                                // parsing. Any other ctype shows only the commenter's name plus a
                                // voice label with the clip's duration in seconds.
                                if (works.get(position).comment_list.get(i).ctype == 0) {
                                    String unicode = EmojiParser.getInstance(context).parse(formatComment(works.get(position).comment_list.get(i)));
                                    SpannableString spannableString = EmojiSpanBuilder.build(context, unicode);
                                    tv_comment.setText(spannableString);
                                    audio_comment.setVisibility(View.GONE);
                                } else {
                                    audio_comment.setVisibility(View.VISIBLE);
                                    String unicode = EmojiParser.getInstance(context).parse(works.get(position).comment_list.get(i).sname);
                                    SpannableString spannableString = EmojiSpanBuilder.build(context, unicode);
                                    tv_comment.setText(spannableString);
                                    audio_comment.setText("[语音] " + works.get(position).comment_list.get(i).voice.duration + "″");
                                }
                            }
                            workHolder.commentList.addView(view);
                        }
                    }
                    // The like control is rebound on every bind with this row's tid and current
                    // flag. The listener keeps the local model in step with the new state, then
                    // redraws.
                    WorksZanController.bindFull(workHolder.zanButton, workHolder.zanIcon, null, works.get(position).tid, 0, works.get(position).praise.flag, new WorksZanController.ZanStateListener() {
                        @Override
                        public void onZanChanged(boolean newState, int newCount) {
                            works.get(position).praise.flag = newState;
                            // Liking appends the current user's data so their name appears at
                            // once. Unliking decrements num and removes the first entry with the
                            // same uid.
                            if (newState) {
                                works.get(position).praise.num ++;
                                works.get(position).praise.user_list.add(SessionManager.getInstance().getUserData());
                            } else {
                                works.get(position).praise.num--;
                                for (int i = 0; i < works.get(position).praise.user_list.size(); i++) {
                                    // By uid: the server's entries are objects of their own.
                                    if (SessionManager.getInstance().getUid().equals(works.get(position).praise.user_list.get(i).uid)) {
                                        works.get(position).praise.user_list.remove(i);
                                        break;
                                    }
                                }
                            }
                            // Redraws so the count, the name list and the like icon are rebuilt
                            // from the updated model.
                            notifyDataSetChanged();
                        }
                    }, true, false);

                    // Share passes the title, content, author name, share URL, the t-size image
                    // URL and tid.
                    workHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.getInstance().startShareActivity(AppContext.getInstance().getContext(), works.get(position).title,
                                    works.get(position).content, works.get(position).sname, works.get(position).share.url, works.get(position).imgs.t.url, works.get(position).tid);
                        }
                    });

                    // Tapping the content area opens the work detail for this author and tid.
                    workHolder.workContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openWorkDetailFromSquare(AppContext.getInstance().getContext(),works.get(position).uid,works.get(position).tid,"1");
                        }
                    });
                }
                break;

            case TYPE_CORRECT:
                //批改
                if (works.get(position).correct.correct_pic.img == null){
                    works.get(position).correct.correct_pic.img = works.get(position).correct.source_pic.img;
                }
                // The divider under the row shows only when there is at least one like or one
                // comment.
                if (works.get(position).praise.num > 0 || works.get(position).comment.num > 0){
                    correctHolder.bottomLine.setVisibility(View.VISIBLE);
                }else {
                    correctHolder.bottomLine.setVisibility(View.GONE);
                }
                // Picture height keeps the aspect of imgs.n. A 1080 px screen and an 800×1200
                // image give 1080*1200/800 = 1620. Multiplication comes before the integer
                // division, and w must be non-zero.
                int hight = Constants.getScreenWidth()*works.get(position).imgs.n.h/works.get(position).imgs.n.w;
                // Stored in fields because addAudioTag, called below, scales tag coordinates with
                // them.
                screenWidth = Constants.getScreenWidth();
                picHeight = hight;
                RelativeLayout.LayoutParams cparams = new RelativeLayout.LayoutParams(Constants.getScreenWidth(), picHeight);
                correctHolder.picImage.setLayoutParams(cparams);
                // Status 1 shows the corrected image with the yipigai badge. Any other status
                // shows the source image with the weipigai badge.
                if (works.get(position).correct.status == 1){
                    if (works.get(position).correct.correct_pic.img == null){
                        ImageLoader.display(correctHolder.picImage, works.get(position).correct.source_pic.img.s.url);
                        correctHolder.pigaiIcon.setBackgroundResource(R.drawable.ic_pg_yipigai);
                    }else {
                        ImageLoader.display(correctHolder.picImage, works.get(position).correct.correct_pic.img.s.url);
                        correctHolder.pigaiIcon.setBackgroundResource(R.drawable.ic_pg_yipigai);
                    }
                }else {
                    ImageLoader.display(correctHolder.picImage, works.get(position).correct.source_pic.img.s.url);
                    correctHolder.pigaiIcon.setBackgroundResource(R.drawable.ic_pg_weipigai);
                }

                // Passes the image to the next screen through the shared ImageCache. Both lists
                // are cleared, then receive the currently shown drawable and the n-size URL.
                // Corrected rows open the correction detail with correctid; others open the big
                // image viewer.
                correctHolder.picImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageCache.getInstance().drawables.clear();
                        ImageCache.getInstance().urls.clear();
                        ImageCache.getInstance().drawables.add(((ImageView) v).getDrawable());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        if (works.get(position).correct.status == 1) {
                            intent.putExtra("correctid",works.get(position).correct.correctid);
                            ImageCache.getInstance().urls.add(works.get(position).correct.correct_pic.img.n.url);
                            intent.setClass(context, CorrectionDetailActivity.class);
                        }else {
                            ImageCache.getInstance().urls.add(works.get(position).correct.source_pic.img.n.url);
                            intent.setClass(context, ShowBigImageActivity.class);
                        }
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });


                // Removes the point tags of the previous bind before this item's tags are added,
                // so the layout shows only this item's points.
                correctHolder.rootLayout.removeAllViews();
                // Tag sizes are reloaded for each point before addAudioTag reads them.
                for (int i = 0; i < works.get(position).correct.pointcmt.size(); i++) {
                    Pointcmt.Data audioObject = works.get(position).correct.pointcmt.get(i);
                    tagWidth = context.getResources().getDimensionPixelSize(R.dimen.detail_tag_width);
                    tagMargin = context.getResources().getDimensionPixelSize(R.dimen.correction_tag_margin);
                    tagDotSize = context.getResources().getDimensionPixelSize(R.dimen.detil_tag_dot_size);
                    addAudioTag(audioObject, correctHolder.rootLayout);
                }

                // Same like handling as the work branch, but the divider is also re-evaluated,
                // since its visibility depends on the like count.
                WorksZanController.bindFull(correctHolder.zanButton, correctHolder.zanIcon, null, works.get(position).tid, 0, works.get(position).praise.flag, new WorksZanController.ZanStateListener() {
                    @Override
                    public void onZanChanged(boolean newState, int newCount) {
                        works.get(position).praise.flag = newState;
                        if (newState) {
                            works.get(position).praise.num ++;
                            works.get(position).praise.user_list.add(SessionManager.getInstance().getUserData());
                        } else {
                            works.get(position).praise.num--;
                            for (int i = 0; i < works.get(position).praise.user_list.size(); i++) {
                                // By uid: the server's entries are objects of their own.
                                if (SessionManager.getInstance().getUid().equals(works.get(position).praise.user_list.get(i).uid)) {
                                    works.get(position).praise.user_list.remove(i);
                                    break;
                                }
                            }
                        }
                        if (works.get(position).praise.num > 0 || works.get(position).comment.num > 0){
                            correctHolder.bottomLine.setVisibility(View.VISIBLE);
                        }else {
                            correctHolder.bottomLine.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                }, true, false);

                // Correction rows use correct.title as the share title; the other share fields
                // come from the work.
                correctHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.getInstance().startShareActivity(AppContext.getInstance().getContext(), works.get(position).correct.title,
                                works.get(position).content, works.get(position).sname, works.get(position).share.url, works.get(position).imgs.t.url, works.get(position).tid);
                    }
                });

                correctHolder.contentText.setText(works.get(position).correct.content);
                // The teacher block (example images, main voice comment and teacher info) shows
                // only when the correction has status 1.
                if (works.get(position).correct.status == 1) {
                    correctHolder.fanliList.setVisibility(View.VISIBLE);
                    if (works.get(position).correct.example_pic.size() != 0 && works.get(position).correct.example_pic != null){
                        correctHolder.fanlituLayout.setVisibility(View.VISIBLE);
                    }else {
                        correctHolder.fanlituLayout.setVisibility(View.GONE);
                    }
                    // Example images are rebuilt on each bind. Each is a picSize square with
                    // marginSize above and to the right and corner radius 8, showing the t-size
                    // URL.
                    correctHolder.fanlituList.removeAllViews();
                    for (int i = 0; i < works.get(position).correct.example_pic.size(); i++) {
                        exampleImage = new RoundedImageView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picSize, picSize);
                        params.setMargins(0, marginSize, marginSize, 0);
                        exampleImage.setLayoutParams(params);
                        exampleImage.setRadius(8);
                        ImageLoader.display(exampleImage, works.get(position).correct.example_pic.get(i).img.t.url);

                        correctHolder.fanlituList.addView(exampleImage);
                        // Each thumbnail opens the example viewer at its own index with the full
                        // example list, started through the application context.
                        final int index = i;
                        exampleImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("imglist", works.get(position).correct.example_pic);
                                bundle.putInt("index", index);
                                Intent intent = new Intent(AppContext.getInstance().getContext(), ShowFanlitu.class);
                                intent.putExtras(bundle);
                                AppContext.getInstance().getContext().startActivity(intent);
                            }
                        });
                    }
                    // A null duration means there is no main voice comment, so the audio block is
                    // hidden.
                    if (works.get(position).correct.majorcmt.duration == null) {
                        correctHolder.audioLayout.setVisibility(View.GONE);
                    } else {
                        correctHolder.audioLayout.setVisibility(View.VISIBLE);
                        // A fresh animation drawable is set on each bind. It runs or stops
                        // according to the stored isplay flag, so a recycled row shows the right
                        // state.
                        correctHolder.voiceIcon.setImageResource(R.anim.audio_zong_anim);
                        final AnimationDrawable anim = (AnimationDrawable) correctHolder.voiceIcon.getDrawable();
                        if (works.get(position).correct.majorcmt.isplay) {
                            AnimationDrawableManager.getInstance().showAnimation(anim);
                        } else {
                            anim.stop();
                        }

                        // Duration shows in seconds with a double-prime mark, e.g. 12 becomes 12″.
                        correctHolder.audioTimeText.setText(works.get(position).correct.majorcmt.duration + "″");

                        correctHolder.audioLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every click first releases the shared player, stopping whichever
                                // row was playing. If an earlier click came from another row that
                                // still exists, that row's isplay flag is cleared so its animation
                                // stops on its next bind.
                                MediaPlayerManager.release();
                                if (!TextUtils.isEmpty(playState)) {
                                    if (playingPosition != position) {
                                        if (works.size() > playingPosition) {
                                            works.get(playingPosition).correct.majorcmt.isplay = false;
                                        }
                                    }
                                }
                                // This row becomes the recorded playing row whichever branch runs
                                // next.
                                playingPosition = position;
                                playState = "HAS_CLICK";
                                // When not playing, the flag is set before playback starts. The
                                // source is tried in order: a cached file named talkid plus .amr
                                // in the audio dir, then a download, and if the download fails,
                                // the remote url.
                                if (!works.get(position).correct.majorcmt.isplay) {
                                    works.get(position).correct.majorcmt.isplay = true;
                                    //如果音频存在
                                    if (new File(FileUtils.getAudioDir() + works.get(position).correct.majorcmt.talkid + ".amr").exists()) {
                                        try {
                                            MediaPlayerManager.getPlayer().setDataSource(FileUtils.getAudioDir() + works.get(position).correct.majorcmt.talkid + ".amr");
                                            MediaPlayerManager.getPlayer().prepare();
                                            startPlayback(position, anim);
                                        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            //如果音频没有下载下来就开始下载音频
                                            AudioDownloader.loadAudio(works.get(position).correct.majorcmt, new AudioDownloader.AudioDownloadListener() {
                                                @Override
                                                public void onDownloadSuccess(String tempPath) {
                                                    try {
                                                        MediaPlayerManager.getPlayer().setDataSource(tempPath);
                                                        MediaPlayerManager.getPlayer().prepare();
                                                        startPlayback(position, anim);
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

                                                // On download failure the player is pointed straight
                                                // at the comment's URL.
                                                @Override
                                                public void onDownloadFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                    try {
                                                        MediaPlayerManager.getPlayer().setDataSource(works.get(position).correct.majorcmt.url);
                                                        MediaPlayerManager.getPlayer().prepare();
                                                        startPlayback(position, anim);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    //暂停动画
                                    AnimationDrawableManager.getInstance().stopAnimation();
                                    // A second click on a playing row stops the animation,
                                    // releases the player and clears the flag.
                                    MediaPlayerManager.release();
                                    works.get(position).correct.majorcmt.isplay = false;
                                }
                            }

                            // Starts the animation and the prepared player. On completion it stops
                            // both and flips isplay, which was set true before playback, back to
                            // false.
                            final void startPlayback(final int position, final AnimationDrawable anim) {
                                //开始动画
                                AnimationDrawableManager.getInstance().showAnimation(anim);
                                MediaPlayerManager.getPlayer().start();
                                MediaPlayerManager.getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        //暂停动画
                                        AnimationDrawableManager.getInstance().stopAnimation();
                                        MediaPlayerManager.release();
                                        works.get(position).correct.majorcmt.isplay = !works.get(position).correct.majorcmt.isplay;
                                    }
                                });
                            }
                        });
                    }
                    // Shows the teacher's avatar and emoji-parsed name. Tapping the avatar opens
                    // the teacher's home page when logged in, or the login screen otherwise.
                    ImageLoader.display(correctHolder.avatarImage, works.get(position).correct.teacher_info.avatar);

                    String unicode = EmojiParser.getInstance(context).parse(works.get(position).correct.teacher_info.sname);
                    SpannableString spannableString = EmojiSpanBuilder.build(context, unicode);
                    correctHolder.teacherName.setText(spannableString);
                    correctHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SessionManager.getInstance().isLoggedIn()) {
                                Navigator.openUserHome(AppContext.getInstance().getContext(), works.get(position).correct.teacheruid, works.get(position).correct.teacher_info.ukind, works.get(position).correct.teacher_info.ukind_verify);
                            } else {
                                SessionManager.getInstance().openLoginActivity(context);
                            }
                        }
                    });
                } else {
                    // Rows without status 1 hide the whole teacher block.
                    correctHolder.fanliList.setVisibility(View.GONE);
                }

                // Same lesson-link rule as work rows: lessonid 0 hides it.
                if (works.get(position).lessonid == 0){
                    correctHolder.followText.setVisibility(View.GONE);
                }else {
                    correctHolder.followText.setVisibility(View.VISIBLE);
                    correctHolder.followText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AppContext.getInstance().getContext(), FollowDrawingDetailActivity.class);
                            intent.putExtra("lessonid", works.get(position).lessonid + "");
                            context.startActivity(intent);
                        }
                    });
                }
                // Likes and comments are filled exactly as in the work branch, but into this
                // layout's views.
                int zanLen = works.get(position).praise.user_list.size();
                if (zanLen > 0){
                    correctHolder.zanNumText.setText(works.get(position).praise.num + "");
                }else {
                    correctHolder.zanNumText.setText("赞");
                }
                String pname = "";
                for (int i = 0; i < zanLen; i++){
                    if (i == 0){
                        pname = works.get(position).praise.user_list.get(i).sname;
                    }else {
                        pname = pname + "，" + works.get(position).praise.user_list.get(i).sname;
                    }
                }
                if (zanLen > 0){
                    correctHolder.zanedText.setText(pname);
                    correctHolder.zanedNumText.setText("等" + works.get(position).praise.num + "人点赞");
                    correctHolder.zanUserLayout.setVisibility(View.VISIBLE);
                }else {
                    correctHolder.zanUserLayout.setVisibility(View.GONE);
                }
                int commentNum = 0;
                if (works.get(position).comment_list != null){
                    commentNum = works.get(position).comment_list.size();
                    if (commentNum > 0){
                        correctHolder.commentNumText.setText(works.get(position).comment_num + "");
                        correctHolder.commentLayout.setVisibility(View.VISIBLE);
                    }else {
                        correctHolder.commentNumText.setText("评论");
                        correctHolder.commentLayout.setVisibility(View.GONE);
                    }
                }
                correctHolder.commentList.removeAllViews();
                if (works.get(position).comment_list != null && works.get(position).comment_list.size() > 0) {
                    for (int i = 0; i < commentNum + 1; i++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_correct_comment_list, null);
                        TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                        TextView audio_comment = (TextView) view.findViewById(R.id.audio_comment);
                        if (i == commentNum){
                            audio_comment.setVisibility(View.GONE);
                            tv_comment.setVisibility(View.GONE);
                        }else {
                            if (works.get(position).comment_list.get(i).ctype == 0) {
                                String unicode = EmojiParser.getInstance(context).parse(formatComment(works.get(position).comment_list.get(i)));
                                SpannableString spannableString = EmojiSpanBuilder.build(context, unicode);
                                tv_comment.setText(spannableString);
                                audio_comment.setVisibility(View.GONE);
                            } else {
                                audio_comment.setVisibility(View.VISIBLE);
                                String unicode = EmojiParser.getInstance(context).parse(works.get(position).comment_list.get(i).sname);
                                SpannableString spannableString = EmojiSpanBuilder.build(context, unicode);
                                tv_comment.setText(spannableString);
                                audio_comment.setText("[语音] " + works.get(position).comment_list.get(i).voice.duration + "″");
                            }
                        }
                        correctHolder.commentList.addView(view);
                    }
                }

                // Tapping the correction content opens its detail with a fixed false flag, while
                // the header tap passes praise.flag.
                correctHolder.correctContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.openCorrectWorkDetail(AppContext.getInstance().getContext(), works.get(position).correctid, works.get(position).tid, false, "1");
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Each position is its own header id, so every row gets its own sticky header instead of
     * sharing one with neighbours.
     */
    @Override
    public long getHeaderId(int position) {
        return position;
    }

    /**
     * Inflates a new header on every call, ignoring convertView, and fills it from the same item
     * as the row.
     */
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_sticky_header_correct_work, null);
        HeaderHolder headerViewHolder = new HeaderHolder();
        headerViewHolder.avatarImage = (CircularImageView) view.findViewById(R.id.iv_header_pic);
        headerViewHolder.headerLayout = (RelativeLayout) view.findViewById(R.id.header_list);
        headerViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
        headerViewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
        headerViewHolder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
        headerViewHolder.userTagLayout = (LinearLayout) view.findViewById(R.id.ll_user_tag);
        headerViewHolder.letterIcon = (ImageView) view.findViewById(R.id.iv_letter);
        headerViewHolder.attentionIcon = (ImageView) view.findViewById(R.id.iv_attention);
        headerViewHolder.verifiedIcon = (ImageView) view.findViewById(R.id.ic_v);
        headerViewHolder.redpenIcon = (ImageView) view.findViewById(R.id.ic_redpen);

        // Headers for items without imgs_list stay as inflated, with no data or listeners.
        if (works.get(position).imgs_list != null){
            headerViewHolder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header taps open the work detail for work rows, and the correction detail
                    // with the current like flag for correction rows.
                    if (getItemViewType(position) == TYPE_WORK) {
                        Navigator.openWorkDetailFromSquare(context, works.get(position).uid, works.get(position).tid, "1");
                    } else {
                        Navigator.openCorrectWorkDetail(context, works.get(position).correctid, works.get(position).tid, works.get(position).praise.flag, "1");
                    }
                }
            });
            // Delete is offered only on the current user's own items, and never on types 3 and 4.
            if (works.get(position).uid.equals(SessionManager.getInstance().getUid()) && works.get(position).type != 3 && works.get(position).type != 4) {
                headerViewHolder.deleteText.setVisibility(View.VISIBLE);
                headerViewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deletePosition is set right after the dialog is shown. The dialog item
                        // is tapped later, so the field already holds this row when deleteWork
                        // runs.
                        showDeleteDialog(works.get(position).tid);
                        deletePosition = position;
                    }
                });
            } else {
                headerViewHolder.deleteText.setVisibility(View.GONE);
            }
            headerViewHolder.userTagLayout.removeAllViews();

            // Province becomes a tag unless it is empty or the literal string "false"; profession
            // only needs to be non-empty.
            if (!TextUtils.isEmpty(works.get(position).province) && !"false".equals(works.get(position).province)) {
                View view1 = buildTagView(works.get(position).province);
                headerViewHolder.userTagLayout.addView(view1);
            }
            if (!TextUtils.isEmpty(works.get(position).profession)) {
                View view1 = buildTagView(works.get(position).profession);
                headerViewHolder.userTagLayout.addView(view1);
            }

            String unicode = EmojiParser.getInstance(context).parse(works.get(position).sname);
            SpannableString spannableString = EmojiSpanBuilder.build(context, unicode);
            headerViewHolder.nameText.setText(spannableString);
            headerViewHolder.timeText.setText(TimeFormatter.format(works.get(position).utime));
            ImageLoader.display(headerViewHolder.avatarImage, works.get(position).avatar);
            // Bit 0 of ukind shows the verified icon, and bit 0 of featureflag shows the red pen
            // icon. For example, ukind 3 has bit 0 set and ukind 2 does not. Icons are only ever
            // made visible here, which relies on the header being freshly inflated.
            if ((works.get(position).ukind & 1) == 1) {
                headerViewHolder.verifiedIcon.setVisibility(View.VISIBLE);
            }
            if ((works.get(position).featureflag & 1) == 1) {
                headerViewHolder.redpenIcon.setVisibility(View.VISIBLE);
            }
            headerViewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SessionManager.getInstance().isLoggedIn()) {
                        Navigator.openUserHome(context, works.get(position).uid, works.get(position).ukind, works.get(position).ukind_verify);
                    } else {
                        SessionManager.getInstance().openLoginActivity(context);
                    }
                }
            });
            // follow_type 0 shows the follow icon, whose tap sends a follow request. Any other
            // value shows the message icon, which opens a chat with this author by uid and name.
            if (works.get(position).follow_type == 0) {
                headerViewHolder.letterIcon.setVisibility(View.GONE);
                headerViewHolder.attentionIcon.setVisibility(View.VISIBLE);
                headerViewHolder.attentionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followUser(works.get(position).uid, position);
                    }
                });
            } else {
                headerViewHolder.letterIcon.setVisibility(View.VISIBLE);
                headerViewHolder.attentionIcon.setVisibility(View.GONE);
                headerViewHolder.letterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LetterTalkActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("his_uid", works.get(position).uid);
                        bundle.putString("sname", works.get(position).sname);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
            // On the current user's own items both icons are hidden, overriding the choice above.
            if (works.get(position).uid.equals(SessionManager.getInstance().getUid())) {
                headerViewHolder.letterIcon.setVisibility(View.GONE);
                headerViewHolder.attentionIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Inflates a small user tag chip holding the given text.
     */
    private View buildTagView(String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_tag, null);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
        tv_tag.setText(text);
        return view;
    }

    /**
     * Formats a text comment as name：content, or as name回复了reply_sname：content when reply_sname is
     * non-empty. A null item yields an empty string.
     */
    private String formatComment(CommentObject.CommentContent item) {
        String comment = "";
        if (item != null) {
            if (!TextUtils.isEmpty(item.reply_sname)) {
                comment = item.sname + "回复了" + item.reply_sname + "：" + item.content;
            } else {
                comment = item.sname + "：" + item.content;
            }
        }
        return comment;
    }

    /**
     * Views of a work row, looked up once at inflation and kept as the view's tag.
     */
    class WorkHolder {
        ViewPager imagePager;
        TextView picNumText;
        TextView workInfoText;
        TextView followText;
        ImageView zanIcon;
        ImageView zanImage;
        ImageView commentIcon;
        TextView zanedText;
        TextView zanedNumText;
        LinearLayout extraLayout;
        LinearLayout tagLayout;
        LinearLayout commentList;
        LinearLayout workContent;
        LinearLayout commentButton;
        LinearLayout zanButton;
        LinearLayout shareButton;
        TextView commentNumText;
        TextView zanNumText;
        LinearLayout commentListLayout;
        LinearLayout zanUserLayout;
    }

    /**
     * Views of a correction row; rootLayout hosts the point tags placed over the picture.
     */
    class CorrectHolder {
        RelativeLayout rootLayout;
        DynamicHeightImageView picImage;
        LinearLayout correctContent;
        TextView contentText;
        TextView titleText;
        RelativeLayout fanliList;
        LinearLayout extraLayout;
        LinearLayout fanlituList;
        LinearLayout fanlituLayout;
        LinearLayout audioLayout;
        ImageView voiceIcon;
        TextView teacherName;
        TextView audioTimeText;
        CircularImageView avatarImage;
        TextView followText;
        LinearLayout zanUserLayout;
        ImageView zanIcon;
        ImageView zanImage;
        ImageView commentIcon;
        TextView zanedText;
        TextView zanedNumText;
        LinearLayout commentList;
        LinearLayout commentButton;
        LinearLayout zanButton;
        LinearLayout shareButton;
        TextView commentNumText;
        TextView zanNumText;
        LinearLayout commentLayout;
        TextView pigaiIcon;
        View bottomLine;
    }

    /**
     * Views of a sticky header, built anew on every getHeaderView call.
     */
    class HeaderHolder {
        CircularImageView avatarImage;
        TextView nameText;
        TextView timeText;
        TextView deleteText;
        RelativeLayout headerLayout;
        LinearLayout userTagLayout;
        ImageView letterIcon;
        ImageView attentionIcon;
        ImageView verifiedIcon;
        ImageView redpenIcon;
    }

    /**
     * An empty body shows nothing. An unparseable body or a non-zero errno shows a failure toast.
     * On success, the first returned type is stored as the clicked row's follow_type.
     */
    private AsyncHttpResponseHandler followCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toaster.showToast("关注失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                FollowResultObject resultObject = null;
                try {
                    // A parse error is swallowed and leaves resultObject null, which takes the
                    // failure path below.
                    resultObject = JSONObject.parseObject(responseString, FollowResultObject.class);

                } catch (JSONException e) {

                }
                if (resultObject != null && resultObject.errno == 0) {
                    Toaster.showToast("关注成功");
                    if (resultObject.data != null && resultObject.data.size() > 0) {
                        // After the redraw, getHeaderView reads the new follow_type; a non-zero
                        // value swaps the follow icon for the message icon.
                        works.get(clickedPosition).follow_type = resultObject.data.get(0).type;
                        notifyDataSetChanged();
                    }
                } else {
                    Toaster.showToast("关注失败");
                }
            }

        }

    };

    /**
     * Records the row for the callback, then sends a GET with the followee, follower and session
     * token.
     */
    private void followUser(String otherUid, int position) {
        clickedPosition = position;
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.paintclass.example";
        builder.path = "/relation/follow";
        builder.putQueryParam("followee_uid", otherUid);
        builder.putQueryParam("follower_uid", SessionManager.getInstance().getUid());
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(builder, followCallback);
    }

    AlertDialog deleteDialog;
    /**
     * The dialog's only option; selecting it leads to deleteWork.
     */
    String[] deleteOptions = {"删除"};

    /**
     * Shows a one-item dialog built on the application context. Selecting the item sends the
     * delete request for tid.
     */
    private void showDeleteDialog(final String tid) {
        deleteDialog = new AlertDialog.Builder(AppContext.getInstance().getContext()).setItems(deleteOptions, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteWork(tid);
            }
        }).create();
        deleteDialog.show();
    }

    /**
     * Uses the same parsing rules as the follow handler. On errno 0 it removes the item at
     * deletePosition and redraws the list.
     */
    private AsyncHttpResponseHandler deleteCallback = new BaseTextResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toaster.showToast("删除失败");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (!TextUtils.isEmpty(responseString)) {
                DeleteObject resultObject = null;
                try {
                    resultObject = JSONObject.parseObject(responseString, DeleteObject.class);

                } catch (JSONException e) {

                }
                if (resultObject != null && resultObject.errno == 0) {
                    Toaster.showToast("删除成功");
                    // Removes by index, so the list order must not change between the dialog and
                    // the response.
                    works.remove(deletePosition);
                    notifyDataSetChanged();
                } else {
                    Toaster.showToast("删除失败");
                }
            }

        }

    };

    /**
     * Sends a GET with type delete, the work's tid and the session token; deleteCallback handles
     * the result.
     */
    private void deleteWork(String tid) {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.paintclass.example";
        builder.path = "/tweet/operate";
        builder.putQueryParam("type", "delete");
        builder.putQueryParam("tid", tid);
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(builder, deleteCallback);
    }

    /**
     * Releases the shared player, then asks the manager for its player again.
     */
    private void releaseAudio() {
        MediaPlayerManager.release();
        MediaPlayerManager.getPlayer();
    }

    /**
     * 向图片上添加一个打点标签
     */
    public View addAudioTag(final Pointcmt.Data pointData, ViewGroup tagLayout) {
        // Scales the stored point from its source picture size to the displayed one. tagx 300 on
        // totalw 600 with a 720 px screen gives 360; tagy 200 on totalh 400 with picHeight 540
        // gives 270. The values are strings parsed as floats, so non-numeric text throws.
        int tagx = (int) (Float.valueOf(pointData.location.tagx) * screenWidth / Float.valueOf(pointData.location.totalw));
        int tagy = (int) (Float.valueOf(pointData.location.tagy) * picHeight / Float.valueOf(pointData.location.totalh));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        final AudioDetailTagView view;

        // Points on the right half get a tag extending left, placed so its dot sits at tagx. With
        // tagx 500, tagWidth 200 and dot 20, leftMargin = 500 - 200 + 10 = 310. Points at or left
        // of the middle extend right, with leftMargin = tagx - 10.
        if (tagx > screenWidth * 0.5) {
            params.leftMargin = tagx - tagWidth + (tagDotSize / 2);
            view = new AudioDetailTagView(AppContext.getInstance().getContext(), AudioDetailTagView.TagSide.Right);
        } else {
            params.leftMargin = tagx - (tagDotSize / 2);
            view = new AudioDetailTagView(AppContext.getInstance().getContext(), AudioDetailTagView.TagSide.Left);
        }

        params.topMargin = tagy;

        // Negative top offsets are raised to 0; the left margin is left as computed.
        if (params.topMargin < 0) {
            params.topMargin = 0;
        }
        view.setAudioUploadObject(pointData);
        tagLayout.addView(view, params);

        // A tag tap records the point and clears the isplay flag of the row whose main voice
        // comment was last clicked, when such a row still exists.
        view.setOnViewClickListener(new AudioDetailTagView.OnTagClickListener() {
            @Override
            public void onTagClick(AudioDetailTagView v) {
                selectedPoint = pointData;
                if (!TextUtils.isEmpty(playState) && works.size() > playingPosition) {
                    works.get(playingPosition).correct.majorcmt.isplay = false;
                }
            }
        });
        // Returns the added tag view; getView ignores this return value.
        return view;
    }
}
