/*
 * Binds the comments on a work to list rows, each with an avatar, a name line, a time, a kind
 * icon, a red-pen marker, and either text content or a voice player. Rows whose ctype is 2 get the
 * voice player, and rows of any other ctype get emoji-rendered text. The adapter is also the click
 * listener for every voice player it binds, and it tracks the one layout marked as playing, so
 * each new click clears the flag on the previous one. The viewer's uid, given at construction,
 * picks the bubble style for each voice comment.
 */
package com.app.meiyuan.adapter;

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

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.CommentObject.CommentContent;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.util.KindIconHelper;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.widgets.AudioItemLayout;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

public class WorkDetaiComlListAdapter extends BaseAdapter implements AudioItemLayout.OnItemClickListener {
    private ArrayList<CommentContent> comments;
    private String uid;
    private int picSize;
    private int margin;
    private String pendingText;
    private AudioItemLayout playingLayout;
    private String pendingKey;
    private int spareIndex;

    /**
     * The comment list is kept by reference and must not be null, because getCount reads its size
     * directly. uid must not be null either, because voice rows call uid.equals on it.
     */
    public WorkDetaiComlListAdapter(String uid, ArrayList<CommentContent> comment) {
        super();
        this.uid = uid;
        comments = comment;
        // Both pixel sizes are read once, from dimension resources, through the application
        // context.
        picSize = AppContext.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.list_ex_pic_size);
        margin = AppContext.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.small_margin_size);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // Views are inflated and looked up only for new rows; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(
                            AppContext.getInstance().getContext())
                    .inflate(R.layout.item_comment, null);
            viewHolder.avatar = (CircularImageView) convertView
                    .findViewById(R.id.iv_avatar);
            viewHolder.verifyIcon = (ImageView) convertView
                    .findViewById(R.id.iv_v);
            viewHolder.redpenIcon = (ImageView) convertView
                    .findViewById(R.id.iv_redpen);
            viewHolder.audioLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_audio_item);
            viewHolder.comment = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.audioItem = (AudioItemLayout) convertView
                    .findViewById(R.id.audio_item);
            viewHolder.talkTail = (ImageView) convertView.findViewById(R.id.iv_til);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.tv_duration);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_commetn_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        ImageLoader.displayImage(viewHolder.avatar,
                comments.get(position).avatar);
        viewHolder.time.setText(comments.get(position).ctime);
        // Both branches build the name line the same way: buildCommentText, then the emoji parser
        // and span builder, so emoji codes render as images.
        if (comments.get(position).ctype == 0
                || comments.get(position).ctype == 1) {
            viewHolder.comment.setVisibility(View.VISIBLE);
            viewHolder.audioLayout.setVisibility(View.GONE);
            String em = EmojiParser.getInstance(
                    AppContext.getInstance().getContext()).parse(
                    buildCommentText(comments.get(position)));
            SpannableString ss = EmojiSpanBuilder.build(
                    AppContext.getInstance().getContext(),
                    em);
            viewHolder.name.setText(ss);

        } else {
            viewHolder.comment.setVisibility(View.GONE);
            viewHolder.audioLayout.setVisibility(View.VISIBLE);
            String em = EmojiParser.getInstance(
                    AppContext.getInstance().getContext()).parse(
                    buildCommentText(comments.get(position)));
            SpannableString ss = EmojiSpanBuilder.build(
                    AppContext.getInstance().getContext(),
                    em);
            viewHolder.name.setText(ss);
        }

        // Voice comment
        if (comments.get(position).ctype == 2) {

            // This branch sets the final visibility and overrides the one set above. Only ctype 2
            // shows the audio layout; every other value shows the text view.
            viewHolder.comment.setVisibility(View.GONE);
            viewHolder.audioLayout.setVisibility(View.VISIBLE);
            viewHolder.audioItem.setSecondsVisible(
                    comments.get(position).voice.duration, 0);
            // Every slash is stripped from the URL before StringUtils.getFileName, e.g. "a/b/c"
            // becomes "abc"; the full URL goes along as the source.
            String fileName = comments.get(position).voice.url.replace("/", "");
            viewHolder.audioItem.setTalkInfo(
                    StringUtils.getFileName(fileName),
                    comments.get(position).voice.url);
            // The viewer's own voice comments use the mine tail and bubble, and other users'
            // comments use the his ones. Both branches set backgrounds because a recycled row
            // keeps the last row's style.
            if (uid.equals(comments.get(position).uid)) {
                viewHolder.talkTail.setBackgroundResource(R.drawable.talk_til);
                viewHolder.audioItem.setBackgroundResourceid(R.drawable.talk_mine_bg);
            } else {
                viewHolder.talkTail.setBackgroundResource(R.drawable.talk_his_til);
                viewHolder.audioItem.setBackgroundResourceid(R.drawable.talk_his_bg);
            }
            // Registering the adapter sends every player's click to onItemClick, where the playing
            // state is shared across rows.
            viewHolder.audioItem.setOnAudioItemClickListener(this);

        } else {
            // Text comments run their content through the same emoji pipeline used for the name
            // line.
            viewHolder.comment.setVisibility(View.VISIBLE);
            viewHolder.audioLayout.setVisibility(View.GONE);
            String em = EmojiParser.getInstance(
                    AppContext.getInstance().getContext()).parse(
                    comments.get(position).content);
            SpannableString ss = EmojiSpanBuilder.build(
                    AppContext.getInstance().getContext(),
                    em);
            viewHolder.comment.setText(ss);
        }

        viewHolder.time.setText(comments.get(position).ctime);
        // A new listener is made on each bind and captures this position, so a recycled avatar
        // opens the current row's user. Users who are not logged in are sent to the login screen
        // instead of the profile.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SessionManager.getInstance().isLoggedIn())
                    SessionManager.getInstance().openLoginActivity(
                            AppContext.getInstance().getContext());
                else
                    Navigator.openUserHome(AppContext.getInstance().getContext(),
                            comments.get(position).uid, comments.get(position).ukind, comments.get(position).ukind_verify);
            }
        });
        KindIconHelper.setKindIconVisibility(viewHolder.verifyIcon, comments.get(position).uid, comments
                .get(position).ukind, comments.get(position).ukind_verify);
        // Bit 0 of featureflag controls the red-pen marker: 5 (binary 101) shows it and 4 (100)
        // hides it.
        if ((comments.get(position).featureflag & 1) == 1)
            viewHolder.redpenIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.redpenIcon.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * A null item gives an empty string. With a reply target, sname "A" and reply_sname "B" give
     * "A 回复   B", with three spaces before the second name; otherwise the result is just sname.
     */
    private String buildCommentText(CommentContent item) {
        String comment_content = "";
        if (null != item) {
            if (!TextUtils.isEmpty(item.reply_sname)) {
                comment_content =
                        new StringBuilder().append(item.sname).append(" 回复   ").append
                                (item.reply_sname).toString();
            } else {
                comment_content = item.sname;
            }
        }
        return comment_content;
    }


    // Stops the previously playing item and remembers the new one
    @Override
    public AudioItemLayout onItemClick(
            AudioItemLayout mAudioItemLayout) {
        // Clearing isPlaying on the old layout before replacing it keeps at most one layout marked
        // as playing. On the first click there is no previous layout, so nothing is cleared.
        if (playingLayout != null) {
            playingLayout.isPlaying = false;
        }
        playingLayout = mAudioItemLayout;
        // The clicked layout is returned unchanged to the caller that raised the click.
        return mAudioItemLayout;
    }

    public class CommentViewHolder {
        CircularImageView avatar;
        TextView name;
        TextView time;
        ImageView verifyIcon;
        TextView comment;
        LinearLayout audioLayout;
        AudioItemLayout audioItem;
        ImageView redpenIcon;
        RelativeLayout itemLayout;
        ImageView talkTail;
        TextView duration;
    }

}
