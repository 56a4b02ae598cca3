package com.app.meiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.MessageObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.ui.ShowBigImageActivity;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.widgets.AudioItemLayout;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;

import java.util.ArrayList;

/**
 * Description:群聊页面适配器
 */

public class GroupTalkAdapter extends BaseAdapter implements AudioItemLayout.OnItemClickListener {

    /**
     * Rows are split by the message's ctype into text, image and audio layouts. Messages sent by
     * the logged-in user use the right-hand row and all others use the left-hand row.
     */
    private Context context;
    private ArrayList<MessageObject.MSGContent> messages = new ArrayList<>();
    private LayoutInflater inflater;
    private AudioItemLayout currentAudioLayout;
    private String voiceName;
    private int audioDuration;
    /**
     * These are the view types returned by getItemViewType. They must stay within 0..2 because
     * getViewTypeCount reports 3.
     */
    final int textType = 0;
    final int imageType = 1;
    final int audioType = 2;

    /**
     * Keeps the caller's list itself, not a copy, so the caller's later changes appear after
     * notifyDataSetChanged.
     */
    public GroupTalkAdapter(Context context, ArrayList<MessageObject.MSGContent> messages) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // ctype "0" is text and "1" is image. Any other value, null included, is treated as audio.
        return "0".equals(messages.get(position).ctype) ? textType : "1".equals(messages.get(position).ctype) ? imageType : audioType;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift when messages are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        TextMessageHolder holder = null;
        ImageMessageHolder holder2 = null;
        AudioMessageHolder holder3 = null;

        int ctype = getItemViewType(i);

        // The list only hands back a recycled view of the same view type, so the tag cast in the
        // else branch always matches the holder created here.
        if (convertView == null) {
            switch (ctype) {
                case textType:
                    holder = new TextMessageHolder();
                    convertView = inflater.inflate(R.layout.item_talk, null);
                    holder.timeLine = convertView.findViewById(R.id.time_line);
                    holder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
                    holder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_talk_item_header_left);
                    holder.leftText = (TextView) convertView.findViewById(R.id.tv_talk_item_text_left);
                    holder.rightAvatar = (ImageView) convertView.findViewById(R.id.iv_talk_item_header_right);
                    holder.rightText = (TextView) convertView.findViewById(R.id.tv_talk_item_text_right);
                    holder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
                    holder.fromName.setVisibility(View.VISIBLE);
                    holder.adminTag = (TextView) convertView.findViewById(R.id.tv_isadmin);
                    holder.rightRow = convertView.findViewById(R.id.rl_talk_item_right);
                    holder.leftRow = convertView.findViewById(R.id.rl_talk_item_left);
                    convertView.setTag(holder);
                    break;
                case imageType:
                    holder2 = new ImageMessageHolder();
                    convertView = inflater.inflate(R.layout.item_talk2, null);
                    holder2.leftAvatar = (ImageView) convertView.findViewById(R.id.user_logo_iv);
                    holder2.leftImage = (ImageView) convertView.findViewById(R.id.iv_from_img2);
                    holder2.rightAvatar = (ImageView) convertView.findViewById(R.id.headTitle);
                    holder2.rightImage = (ImageView) convertView.findViewById(R.id.iv_from_img);
                    holder2.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
                    holder2.fromName.setVisibility(View.VISIBLE);
                    holder2.adminTag = (TextView) convertView.findViewById(R.id.tv_isadmin);
                    holder2.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
                    holder2.rightRow = convertView.findViewById(R.id.rl_talk_item_right);
                    holder2.leftRow = convertView.findViewById(R.id.rl_talk_item_left);
                    convertView.setTag(holder2);
                    break;
                case audioType:
                    holder3 = new AudioMessageHolder();
                    convertView = inflater.inflate(R.layout.item_talk3, null);
                    holder3.leftAvatar = (ImageView) convertView.findViewById(R.id.left_icon);
                    holder3.leftAudio = (AudioItemLayout) convertView.findViewById(R.id.left_audio);
                    holder3.rightAvatar = (ImageView) convertView.findViewById(R.id.right_icon);
                    holder3.rightAudio = (AudioItemLayout) convertView.findViewById(R.id.right_audio);
                    holder3.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
                    holder3.fromName.setVisibility(View.VISIBLE);
                    holder3.adminTag = (TextView) convertView.findViewById(R.id.tv_isadmin);
                    holder3.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
                    holder3.rightRow = convertView.findViewById(R.id.rl_talk_item_right);
                    holder3.leftRow = convertView.findViewById(R.id.rl_talk_item_left);
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            switch (ctype) {
                case textType:
                    holder = (TextMessageHolder) convertView.getTag();
                    break;
                case imageType:
                    holder2 = (ImageMessageHolder) convertView.getTag();
                    break;
                case audioType:
                    holder3 = (AudioMessageHolder) convertView.getTag();
                    break;
            }
        }


        switch (ctype) {
            case textType:
                final MessageObject.MSGContent object = (MessageObject.MSGContent) getItem(i);
                if (object != null) {
                    holder.timeText.setText(TimeFormatter.formatTime(object.ctime));
                    // Own messages are recognised by comparing the sender uid with the session
                    // uid. An empty uid always counts as someone else's message.
                    if (!TextUtils.isEmpty(object.uid) && object.uid.equals(SessionManager.getInstance().getUid())) {
                        holder.leftRow.setVisibility(View.GONE);
                        holder.rightRow.setVisibility(View.VISIBLE);
                        UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
                        // The avatar URL is kept in the view's tag, so a recycled row that already
                        // shows this avatar skips the reload.
                        if (null != data && !TextUtils.isEmpty(data.avatar) && !data.avatar.equals(holder.rightAvatar.getTag())) {
                            holder.rightAvatar.setTag(data.avatar);
                            ImageLoader.display(holder.rightAvatar, data.avatar);
                        }
                        // Emoji codes in the content are converted to unicode first, then turned
                        // into image spans for display.
                        String input = EmojiParser.getInstance(context).toUnicode(object.content);
                        SpannableString spannableString = EmojiSpanBuilder.build(context, input);
                        holder.rightText.setText(spannableString);
                    } else {
                        holder.leftRow.setVisibility(View.VISIBLE);
                        holder.rightRow.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(object.avatar) && !object.avatar.equals(holder.leftAvatar.getTag())) {
                            holder.leftAvatar.setTag(object.avatar);
                            ImageLoader.display(holder.leftAvatar, object.avatar);
                        }
                    }
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openUserHome(AppContext.getInstance().getContext(), object.uid, object.ukind,object.ukind_verify);
                        }
                    };
                    holder.fromName.setText(object.sname);
                    // Values other than 0, 1 and 2 leave the tag's visibility, background and text
                    // as they were.
                    switch (object.is_admin) {
                        case 0:
                            holder.adminTag.setVisibility(View.GONE);
                            break;
                        case 1:
                            holder.adminTag.setVisibility(View.VISIBLE);
                            holder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_green);
                            holder.adminTag.setText("管理员");
                            break;
                        case 2:
                            holder.adminTag.setVisibility(View.VISIBLE);
                            holder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
                            holder.adminTag.setText("群主");
                            break;
                    }

                    String input = EmojiParser.getInstance(context).toUnicode(object.content);
                    SpannableString spannableString = EmojiSpanBuilder.build(context, input);
                    holder.leftText.setText(spannableString);
                    // Both avatars get a new listener on every bind, so a recycled row opens the
                    // current sender's page rather than the previous one's.
                    holder.rightAvatar.setOnClickListener(listener);
                    holder.leftAvatar.setOnClickListener(listener);
                }
                break;
            case imageType:
                final MessageObject.MSGContent object2 = (MessageObject.MSGContent) getItem(i);
                final int IMG_HIGHT;
                final int IMG_WIDTH;
                // scale the thumbnail so that its longer side has the maximum length
                if (0 != object2.resource.t.h && 0 != object2.resource.t.w) {
                    if (object2.resource.t.h > object2.resource.t.w) {

                        IMG_HIGHT = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                                R.dimen.audio_item_max_lenth);
                        // Multiplying before dividing keeps integer precision, and the result is
                        // truncated. For example, with a max of 200 px a 300 x 600 thumbnail gets
                        // a width of 300 * 200 / 600 = 100.
                        IMG_WIDTH = object2.resource.t.w
                                * IMG_HIGHT
                                / object2.resource.t.h;
                    } else {
                        // Equal sides also land here and give a square of the max length.
                        IMG_WIDTH = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                                R.dimen.audio_item_max_lenth);
                        IMG_HIGHT = object2.resource.t.h
                                * IMG_WIDTH
                                / object2.resource.t.w;
                    }
                } else {
                    IMG_WIDTH = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                            R.dimen.audio_item_max_lenth);
                    IMG_HIGHT = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                            R.dimen.audio_item_max_lenth);
                }

                // The same params go to whichever image view is shown, so the thumbnail box keeps
                // the message's aspect ratio.
                RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(
                        IMG_WIDTH, IMG_HIGHT);

                if (object2 != null) {
                    holder2.timeText.setText(TimeFormatter.formatTime(object2.ctime));
                    if (!TextUtils.isEmpty(object2.uid) && object2.uid.equals(SessionManager.getInstance().getUid())) {
                        holder2.leftRow.setVisibility(View.GONE);
                        holder2.rightRow.setVisibility(View.VISIBLE);
                        UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
                        if (null != data) {
                            if (!TextUtils.isEmpty(data.avatar) && !data.avatar.equals(holder2.rightAvatar.getTag())) {
                                holder2.rightAvatar.setTag(data.avatar);
                                ImageLoader.display(holder2.rightAvatar, data.avatar);
                            }
                            holder2.rightImage.setLayoutParams(imgparams);
                            ImageLoader.display(holder2.rightImage, object2.resource.t.url);
                        }
                        holder2.rightImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The shared cache is emptied first so that it holds only this
                                // image when the viewer starts. It stores the drawable currently
                                // shown and the URL from resource.n rather than the thumbnail's
                                // resource.t.
                                ImageCache.getInstance().drawables.clear();
                                ImageCache.getInstance().urls.clear();
                                ImageCache.getInstance().drawables.add(((ImageView) v).getDrawable());
                                ImageCache.getInstance().urls.add(object2.resource.n.url);
                                Intent intent2 = new Intent(
                                        AppContext.getInstance().getContext(),
                                        ShowBigImageActivity.class);
                                AppContext.getInstance().getContext().startActivity(intent2);
                            }
                        });
                    } else {
                        holder2.leftRow.setVisibility(View.VISIBLE);
                        holder2.rightRow.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(object2.avatar) && !object2.avatar.equals(holder2.leftAvatar.getTag())) {
                            holder2.leftAvatar.setTag(object2.avatar);
                            ImageLoader.display(holder2.leftAvatar, object2.avatar);
                        }

                        holder2.fromName.setText(object2.sname);
                        switch (object2.is_admin) {
                            case 0:
                                holder2.adminTag.setVisibility(View.GONE);
                                break;
                            case 1:
                                holder2.adminTag.setVisibility(View.VISIBLE);
                                holder2.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_green);
                                holder2.adminTag.setText("管理员");
                                break;
                            case 2:
                                holder2.adminTag.setVisibility(View.VISIBLE);
                                holder2.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
                                holder2.adminTag.setText("群主");
                                break;
                        }

                        holder2.leftImage.setLayoutParams(imgparams);
                        ImageLoader.display(holder2.leftImage, object2.resource.t.url);
                        holder2.leftImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ImageCache.getInstance().drawables.clear();
                                ImageCache.getInstance().urls.clear();
                                ImageCache.getInstance().drawables.add(((ImageView) v).getDrawable());
                                ImageCache.getInstance().urls.add(object2.resource.n.url);
                                Intent intent2 = new Intent(
                                        AppContext.getInstance().getContext(),
                                        ShowBigImageActivity.class);
                                AppContext.getInstance().getContext().startActivity(intent2);
                            }
                        });
                    }

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openUserHome(AppContext.getInstance().getContext(), object2.uid, object2.ukind,object2.ukind_verify);
                        }
                    };

                    holder2.rightAvatar.setOnClickListener(listener);
                    holder2.leftAvatar.setOnClickListener(listener);
                }
                break;
            case audioType:
                final MessageObject.MSGContent object3 = (MessageObject.MSGContent) getItem(i);
                if (object3 != null) {
                    holder3.timeText.setText(TimeFormatter.formatTime(object3.ctime));
                    if (!TextUtils.isEmpty(object3.uid) && object3.uid.equals(SessionManager.getInstance().getUid())) {
                        holder3.leftRow.setVisibility(View.GONE);
                        holder3.rightRow.setVisibility(View.VISIBLE);
                        UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
                        if (null != data) {
                            if (!TextUtils.isEmpty(data.avatar) && !data.avatar.equals(holder3.rightAvatar.getTag())) {
                                holder3.rightAvatar.setTag(data.avatar);
                                ImageLoader.display(holder3.rightAvatar, data.avatar);
                            }
                            // Removing every slash turns the URL into a flat local file name, e.g.
                            // "a/b/c.amr" becomes "abc.amr". setTalkInfo receives both that local
                            // path and the remote URL.
                            voiceName = object3.voice.url;
                            voiceName = voiceName.replace("/", "");
                            audioDuration = object3.voice.duration;
                            holder3.rightAudio.setSecondsVisible(
                                    object3.voice.duration,
                                    0);
                            holder3.rightAudio.setTalkInfo(
                                    StringUtils.getFileName(voiceName),
                                    object3.voice.url);
                            holder3.rightAudio.setBackgroundResourceid(R.drawable.talk_mine_bg);
                            // The adapter receives audio clicks itself so that it can track which
                            // audio item is current.
                            holder3.rightAudio.setOnAudioItemClickListener(this);
                        }
                    } else {
                        holder3.leftRow.setVisibility(View.VISIBLE);
                        holder3.rightRow.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(object3.avatar) && !object3.avatar.equals(holder3.leftAvatar.getTag())) {
                            holder3.leftAvatar.setTag(object3.avatar);
                            ImageLoader.display(holder3.leftAvatar, object3.avatar);
                        }

                        holder3.fromName.setText(object3.sname);
                        switch (object3.is_admin) {
                            case 0:
                                holder3.adminTag.setVisibility(View.GONE);
                                break;
                            case 1:
                                holder3.adminTag.setVisibility(View.VISIBLE);
                                holder3.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_green);
                                holder3.adminTag.setText("管理员");
                                break;
                            case 2:
                                holder3.adminTag.setVisibility(View.VISIBLE);
                                holder3.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
                                holder3.adminTag.setText("群主");
                                break;
                        }


                        // Same derivation as for own messages: a slash-free local name plus the
                        // remote URL.
                        voiceName = object3.voice.url;
                        voiceName = voiceName.replace("/", "");
                        audioDuration = object3.voice.duration;
                        holder3.leftAudio.setSecondsVisible(
                                object3.voice.duration,
                                0);

                        holder3.leftAudio.setTalkInfo(
                                StringUtils.getFileName(voiceName),
                                object3.voice.url);

                        holder3.leftAudio.setBackgroundResourceid(R.drawable.talk_his_bg);
                        holder3.leftAudio.setOnAudioItemClickListener(this);
                    }
                    // Avatar clicks open the sender's page using uid, ukind and ukind_verify from
                    // this message.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openUserHome(AppContext.getInstance().getContext(), object3.uid, object3.ukind,object3.ukind_verify);
                        }
                    };

                    holder3.rightAvatar.setOnClickListener(listener);
                    holder3.leftAvatar.setOnClickListener(listener);
                }
                break;
        }

        return convertView;
    }

    @Override
    public AudioItemLayout onItemClick(AudioItemLayout mAudioItemLayout) {
        if (currentAudioLayout != null) {
            currentAudioLayout.isPlaying = false;
        }
        currentAudioLayout = mAudioItemLayout;
        return mAudioItemLayout;
    }

    /**
     * Views of the text layout, found once when the row is inflated and reused on recycle.
     */
    public class TextMessageHolder {
        View timeLine;
        TextView timeText;
        ImageView leftAvatar;
        TextView leftText;
        ImageView rightAvatar;
        TextView rightText;
        View leftRow;
        View rightRow;
        TextView fromName;
        TextView adminTag;
    }

    /**
     * Views of the image layout, found once per inflated row.
     */
    public class ImageMessageHolder {
        TextView timeText;
        ImageView leftAvatar;
        ImageView leftImage;
        ImageView rightAvatar;
        ImageView rightImage;
        View leftRow;
        View rightRow;
        TextView fromName;
        TextView adminTag;
    }

    /**
     * Views of the audio layout, found once per inflated row.
     */
    public class AudioMessageHolder {
        View rightRow;
        ImageView rightAvatar;
        AudioItemLayout rightAudio;
        View leftRow;
        ImageView leftAvatar;
        AudioItemLayout leftAudio;
        TextView fromName;
        TextView adminTag;
        TextView timeText;
    }
}
