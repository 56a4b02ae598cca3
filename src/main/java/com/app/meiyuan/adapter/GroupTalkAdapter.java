/*
 * Binds a list of group-chat messages to three row layouts (text, image and voice), choosing the
 * layout from each message's ctype. A message goes on the right when its uid matches the signed-in
 * session user; otherwise it goes on the left, where the sender name and role tag are shown.
 * getView reuses recycled rows through a per-type view holder kept as the row tag, then fills in
 * the time, avatar, content and click handlers. Avatar clicks open the sender's home page.
 * Thumbnail clicks put one drawable and URL into the ImageCache singleton and start
 * ShowBigImageActivity. The adapter registers itself as the click listener of every voice item it
 * binds, so it can clear the playing flag on the item clicked before.
 */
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
     * Used for the inflater and for emoji parsing and span building of text messages.
     */
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list show after notifyDataSetChanged.
     */
    private ArrayList<MessageObject.MSGContent> messages = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The voice item that was clicked last; onItemClick clears its isPlaying flag when another
     * item is clicked.
     */
    private AudioItemLayout currentAudioLayout;
    /**
     * Overwritten on every voice-row bind, so it holds the flattened URL of the most recently
     * bound voice message rather than of any particular row.
     */
    private String voiceName;
    /**
     * Like voiceName, this is overwritten on each voice-row bind with that message's duration.
     */
    private int audioDuration;
    /**
     * The three view-type values must stay within 0 to getViewTypeCount() - 1, because ListView
     * uses them to index its recycle bins.
     */
    final int textType = 0;
    final int imageType = 1;
    final int audioType = 2;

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
        // ctype "0" maps to text and "1" to image; any other value, including null, falls through
        // to the voice layout.
        return "0".equals(messages.get(position).ctype) ? textType : "1".equals(messages.get(position).ctype) ? imageType : audioType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, or ListView could
        // hand a row of the wrong layout to getView.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when messages are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // After the two switches below, only the holder that matches ctype is non-null, and only
        // that holder is used in the binding switch.
        TextMessageHolder textHolder = null;
        ImageMessageHolder imageHolder = null;
        AudioMessageHolder audioHolder = null;

        int ctype = getItemViewType(i);

        // A fresh row: inflate the layout for this type, look up its child views once and keep
        // them in a holder stored as the row tag.
        if (convertView == null) {
            switch (ctype) {
                case textType:
                    textHolder = new TextMessageHolder();
                    convertView = inflater.inflate(R.layout.item_talk, null);
                    textHolder.timeLine = convertView.findViewById(R.id.time_line);
                    textHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
                    textHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_talk_item_header_left);
                    textHolder.leftText = (TextView) convertView.findViewById(R.id.tv_talk_item_text_left);
                    textHolder.rightAvatar = (ImageView) convertView.findViewById(R.id.iv_talk_item_header_right);
                    textHolder.rightText = (TextView) convertView.findViewById(R.id.tv_talk_item_text_right);
                    textHolder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
                    // The sender name is forced visible once at creation; later binds set only its
                    // text.
                    textHolder.fromName.setVisibility(View.VISIBLE);
                    textHolder.adminTag = (TextView) convertView.findViewById(R.id.tv_isadmin);
                    textHolder.rightRow = convertView.findViewById(R.id.rl_talk_item_right);
                    textHolder.leftRow = convertView.findViewById(R.id.rl_talk_item_left);
                    convertView.setTag(textHolder);
                    break;
                case imageType:
                    imageHolder = new ImageMessageHolder();
                    convertView = inflater.inflate(R.layout.item_talk2, null);
                    imageHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.user_logo_iv);
                    imageHolder.leftImage = (ImageView) convertView.findViewById(R.id.iv_from_img2);
                    imageHolder.rightAvatar = (ImageView) convertView.findViewById(R.id.headTitle);
                    imageHolder.rightImage = (ImageView) convertView.findViewById(R.id.iv_from_img);
                    imageHolder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
                    imageHolder.fromName.setVisibility(View.VISIBLE);
                    imageHolder.adminTag = (TextView) convertView.findViewById(R.id.tv_isadmin);
                    imageHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
                    imageHolder.rightRow = convertView.findViewById(R.id.rl_talk_item_right);
                    imageHolder.leftRow = convertView.findViewById(R.id.rl_talk_item_left);
                    convertView.setTag(imageHolder);
                    break;
                case audioType:
                    audioHolder = new AudioMessageHolder();
                    convertView = inflater.inflate(R.layout.item_talk3, null);
                    audioHolder.leftAvatar = (ImageView) convertView.findViewById(R.id.left_icon);
                    audioHolder.leftAudio = (AudioItemLayout) convertView.findViewById(R.id.left_audio);
                    audioHolder.rightAvatar = (ImageView) convertView.findViewById(R.id.right_icon);
                    audioHolder.rightAudio = (AudioItemLayout) convertView.findViewById(R.id.right_audio);
                    audioHolder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
                    audioHolder.fromName.setVisibility(View.VISIBLE);
                    audioHolder.adminTag = (TextView) convertView.findViewById(R.id.tv_isadmin);
                    audioHolder.timeText = (TextView) convertView.findViewById(R.id.chatting_time_tv);
                    audioHolder.rightRow = convertView.findViewById(R.id.rl_talk_item_right);
                    audioHolder.leftRow = convertView.findViewById(R.id.rl_talk_item_left);
                    convertView.setTag(audioHolder);
                    break;
            }
        } else {
            // A recycled row always comes from the same type's bin, so the tag can be cast
            // straight to that type's holder.
            switch (ctype) {
                case textType:
                    textHolder = (TextMessageHolder) convertView.getTag();
                    break;
                case imageType:
                    imageHolder = (ImageMessageHolder) convertView.getTag();
                    break;
                case audioType:
                    audioHolder = (AudioMessageHolder) convertView.getTag();
                    break;
            }
        }


        // Binding starts here, on the holder picked above, for both new and recycled rows.
        switch (ctype) {
            case textType:
                final MessageObject.MSGContent textMessage = (MessageObject.MSGContent) getItem(i);
                if (textMessage != null) {
                    // The time is formatted from ctime for every message, whichever side it is on.
                    textHolder.timeText.setText(TimeFormatter.formatTime(textMessage.ctime));
                    // Own messages are recognised by comparing uid with the session uid; an empty
                    // uid always puts the message on the left.
                    if (!TextUtils.isEmpty(textMessage.uid) && textMessage.uid.equals(SessionManager.getInstance().getUid())) {
                        textHolder.leftRow.setVisibility(View.GONE);
                        textHolder.rightRow.setVisibility(View.VISIBLE);
                        UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
                        // The avatar URL is kept as the view's tag, so a recycled row already
                        // showing the same URL skips a second ImageLoader.display call.
                        if (null != data && !TextUtils.isEmpty(data.avatar) && !data.avatar.equals(textHolder.rightAvatar.getTag())) {
                            textHolder.rightAvatar.setTag(data.avatar);
                            ImageLoader.display(textHolder.rightAvatar, data.avatar);
                        }
                        // The content is first converted to Unicode by EmojiParser, then turned
                        // into a span string by EmojiSpanBuilder.
                        String input = EmojiParser.getInstance(context).toUnicode(textMessage.content);
                        SpannableString spannableString = EmojiSpanBuilder.build(context, input);
                        textHolder.rightText.setText(spannableString);
                    } else {
                        textHolder.leftRow.setVisibility(View.VISIBLE);
                        textHolder.rightRow.setVisibility(View.GONE);
                        // Other senders' avatars come from the message itself rather than from the
                        // session user data.
                        if (!TextUtils.isEmpty(textMessage.avatar) && !textMessage.avatar.equals(textHolder.leftAvatar.getTag())) {
                            textHolder.leftAvatar.setTag(textMessage.avatar);
                            ImageLoader.display(textHolder.leftAvatar, textMessage.avatar);
                        }
                    }
                    // The same listener is put on both avatars and always opens the home page of
                    // this message's uid, with its ukind and ukind_verify.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openUserHome(AppContext.getInstance().getContext(), textMessage.uid, textMessage.ukind,textMessage.ukind_verify);
                        }
                    };
                    // For text rows the sender name is set on both sides, unlike the image and
                    // voice rows, which set it only for other senders.
                    textHolder.fromName.setText(textMessage.sname);
                    // is_admin 0 hides the tag, 1 shows a green tag and 2 a yellow one with
                    // different labels; any other value leaves the tag as the recycled row had it.
                    switch (textMessage.is_admin) {
                        case 0:
                            textHolder.adminTag.setVisibility(View.GONE);
                            break;
                        case 1:
                            textHolder.adminTag.setVisibility(View.VISIBLE);
                            textHolder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_green);
                            textHolder.adminTag.setText("管理员");
                            break;
                        case 2:
                            textHolder.adminTag.setVisibility(View.VISIBLE);
                            textHolder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
                            textHolder.adminTag.setText("群主");
                            break;
                    }

                    // The left text is filled for every text message, own ones included; row
                    // visibility decides which side is seen.
                    String input = EmojiParser.getInstance(context).toUnicode(textMessage.content);
                    SpannableString spannableString = EmojiSpanBuilder.build(context, input);
                    textHolder.leftText.setText(spannableString);
                    textHolder.rightAvatar.setOnClickListener(listener);
                    textHolder.leftAvatar.setOnClickListener(listener);
                }
                break;
            case imageType:
                final MessageObject.MSGContent imageMessage = (MessageObject.MSGContent) getItem(i);
                final int IMG_HIGHT;
                final int IMG_WIDTH;
                // scale the thumbnail so that its longer side has the maximum length
                if (0 != imageMessage.resource.t.h && 0 != imageMessage.resource.t.w) {
                    // For example, if the dimension resolves to 200 px and the thumbnail is 300
                    // wide by 600 high, the height becomes 200 and the width 300 * 200 / 600 =
                    // 100.
                    if (imageMessage.resource.t.h > imageMessage.resource.t.w) {

                        IMG_HIGHT = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                                R.dimen.audio_item_max_lenth);
                        // Multiplying before dividing keeps integer precision; the division then
                        // truncates toward zero.
                        IMG_WIDTH = imageMessage.resource.t.w
                                * IMG_HIGHT
                                / imageMessage.resource.t.h;
                    } else {
                        // Width wins when it is greater than or equal to the height, so a square
                        // thumbnail gets both sides at the maximum.
                        IMG_WIDTH = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                                R.dimen.audio_item_max_lenth);
                        IMG_HIGHT = imageMessage.resource.t.h
                                * IMG_WIDTH
                                / imageMessage.resource.t.w;
                    }
                } else {
                    // When either thumbnail dimension is 0, the code skips the division and uses a
                    // square at the maximum size.
                    IMG_WIDTH = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                            R.dimen.audio_item_max_lenth);
                    IMG_HIGHT = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(
                            R.dimen.audio_item_max_lenth);
                }

                // One params object sizes whichever side's image is shown for this row.
                RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(
                        IMG_WIDTH, IMG_HIGHT);

                if (imageMessage != null) {
                    imageHolder.timeText.setText(TimeFormatter.formatTime(imageMessage.ctime));
                    if (!TextUtils.isEmpty(imageMessage.uid) && imageMessage.uid.equals(SessionManager.getInstance().getUid())) {
                        imageHolder.leftRow.setVisibility(View.GONE);
                        imageHolder.rightRow.setVisibility(View.VISIBLE);
                        UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
                        // For own image messages, the thumbnail size, the thumbnail image and the
                        // right avatar are all set only when session user data exists.
                        if (null != data) {
                            if (!TextUtils.isEmpty(data.avatar) && !data.avatar.equals(imageHolder.rightAvatar.getTag())) {
                                imageHolder.rightAvatar.setTag(data.avatar);
                                ImageLoader.display(imageHolder.rightAvatar, data.avatar);
                            }
                            imageHolder.rightImage.setLayoutParams(imgparams);
                            // The row shows the thumbnail from resource.t, while a click passes on
                            // the URL from resource.n.
                            ImageLoader.display(imageHolder.rightImage, imageMessage.resource.t.url);
                        }
                        imageHolder.rightImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Clearing both lists before adding keeps them the same length,
                                // with exactly one drawable and one URL at matching positions.
                                ImageCache.getInstance().drawables.clear();
                                ImageCache.getInstance().urls.clear();
                                // The clicked view's current drawable is passed along, so whatever
                                // the thumbnail is showing at click time is what gets stored.
                                ImageCache.getInstance().drawables.add(((ImageView) v).getDrawable());
                                ImageCache.getInstance().urls.add(imageMessage.resource.n.url);
                                Intent intent2 = new Intent(
                                        AppContext.getInstance().getContext(),
                                        ShowBigImageActivity.class);
                                AppContext.getInstance().getContext().startActivity(intent2);
                            }
                        });
                    } else {
                        imageHolder.leftRow.setVisibility(View.VISIBLE);
                        imageHolder.rightRow.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(imageMessage.avatar) && !imageMessage.avatar.equals(imageHolder.leftAvatar.getTag())) {
                            imageHolder.leftAvatar.setTag(imageMessage.avatar);
                            ImageLoader.display(imageHolder.leftAvatar, imageMessage.avatar);
                        }

                        // For image and voice rows, the name and role tag are updated only in the
                        // other-sender branch.
                        imageHolder.fromName.setText(imageMessage.sname);
                        switch (imageMessage.is_admin) {
                            case 0:
                                imageHolder.adminTag.setVisibility(View.GONE);
                                break;
                            case 1:
                                imageHolder.adminTag.setVisibility(View.VISIBLE);
                                imageHolder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_green);
                                imageHolder.adminTag.setText("管理员");
                                break;
                            case 2:
                                imageHolder.adminTag.setVisibility(View.VISIBLE);
                                imageHolder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
                                imageHolder.adminTag.setText("群主");
                                break;
                        }

                        // The left image gets the same computed size and thumbnail URL as the
                        // right one would.
                        imageHolder.leftImage.setLayoutParams(imgparams);
                        ImageLoader.display(imageHolder.leftImage, imageMessage.resource.t.url);
                        imageHolder.leftImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ImageCache.getInstance().drawables.clear();
                                ImageCache.getInstance().urls.clear();
                                ImageCache.getInstance().drawables.add(((ImageView) v).getDrawable());
                                ImageCache.getInstance().urls.add(imageMessage.resource.n.url);
                                Intent intent2 = new Intent(
                                        AppContext.getInstance().getContext(),
                                        ShowBigImageActivity.class);
                                AppContext.getInstance().getContext().startActivity(intent2);
                            }
                        });
                    }

                    // Avatar clicks open the sender's home page, as in the text case.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openUserHome(AppContext.getInstance().getContext(), imageMessage.uid, imageMessage.ukind,imageMessage.ukind_verify);
                        }
                    };

                    imageHolder.rightAvatar.setOnClickListener(listener);
                    imageHolder.leftAvatar.setOnClickListener(listener);
                }
                break;
            case audioType:
                final MessageObject.MSGContent audioMessage = (MessageObject.MSGContent) getItem(i);
                if (audioMessage != null) {
                    // Voice rows follow the same left and right split, and the same avatar
                    // caching, as the other types.
                    audioHolder.timeText.setText(TimeFormatter.formatTime(audioMessage.ctime));
                    if (!TextUtils.isEmpty(audioMessage.uid) && audioMessage.uid.equals(SessionManager.getInstance().getUid())) {
                        audioHolder.leftRow.setVisibility(View.GONE);
                        audioHolder.rightRow.setVisibility(View.VISIBLE);
                        UserInfoObject.UserInfoContent data = SessionManager.getInstance().getUserData();
                        if (null != data) {
                            if (!TextUtils.isEmpty(data.avatar) && !data.avatar.equals(audioHolder.rightAvatar.getTag())) {
                                audioHolder.rightAvatar.setTag(data.avatar);
                                ImageLoader.display(audioHolder.rightAvatar, data.avatar);
                            }
                            // Removing every slash turns the URL into a flat local file name, e.g.
                            // "a/b/c.amr" becomes "abc.amr". setTalkInfo receives both that local
                            // path and the remote URL.
                            voiceName = audioMessage.voice.url;
                            voiceName = voiceName.replace("/", "");
                            // The duration is passed to setSecondsVisible together with 0 as its
                            // second argument.
                            audioDuration = audioMessage.voice.duration;
                            audioHolder.rightAudio.setSecondsVisible(
                                    audioMessage.voice.duration,
                                    0);
                            // StringUtils.getFileName is applied to the slash-free name, and the
                            // result goes in as the local name beside the original URL.
                            audioHolder.rightAudio.setTalkInfo(
                                    StringUtils.getFileName(voiceName),
                                    audioMessage.voice.url);
                            // The background drawable tells own voice bubbles from other senders'
                            // ones.
                            audioHolder.rightAudio.setBackgroundResourceid(R.drawable.talk_mine_bg);
                            // The adapter itself is the item listener, so every voice click goes
                            // through onItemClick below.
                            audioHolder.rightAudio.setOnAudioItemClickListener(this);
                        }
                    } else {
                        audioHolder.leftRow.setVisibility(View.VISIBLE);
                        audioHolder.rightRow.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(audioMessage.avatar) && !audioMessage.avatar.equals(audioHolder.leftAvatar.getTag())) {
                            audioHolder.leftAvatar.setTag(audioMessage.avatar);
                            ImageLoader.display(audioHolder.leftAvatar, audioMessage.avatar);
                        }

                        audioHolder.fromName.setText(audioMessage.sname);
                        switch (audioMessage.is_admin) {
                            case 0:
                                audioHolder.adminTag.setVisibility(View.GONE);
                                break;
                            case 1:
                                audioHolder.adminTag.setVisibility(View.VISIBLE);
                                audioHolder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_green);
                                audioHolder.adminTag.setText("管理员");
                                break;
                            case 2:
                                audioHolder.adminTag.setVisibility(View.VISIBLE);
                                audioHolder.adminTag.setBackgroundResource(R.drawable.yuanjiao_shape_yellow);
                                audioHolder.adminTag.setText("群主");
                                break;
                        }


                        // Same flattening of the voice URL as for own messages, so both sides
                        // derive the same local name from the same URL.
                        voiceName = audioMessage.voice.url;
                        voiceName = voiceName.replace("/", "");
                        audioDuration = audioMessage.voice.duration;
                        audioHolder.leftAudio.setSecondsVisible(
                                audioMessage.voice.duration,
                                0);

                        audioHolder.leftAudio.setTalkInfo(
                                StringUtils.getFileName(voiceName),
                                audioMessage.voice.url);

                        // Other senders' bubbles get a separate background drawable.
                        audioHolder.leftAudio.setBackgroundResourceid(R.drawable.talk_his_bg);
                        audioHolder.leftAudio.setOnAudioItemClickListener(this);
                    }
                    // Avatar clicks open the sender's home page, with uid, ukind and ukind_verify
                    // taken from this message.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Navigator.openUserHome(AppContext.getInstance().getContext(), audioMessage.uid, audioMessage.ukind,audioMessage.ukind_verify);
                        }
                    };

                    audioHolder.rightAvatar.setOnClickListener(listener);
                    audioHolder.leftAvatar.setOnClickListener(listener);
                }
                break;
        }

        return convertView;
    }

    /**
     * Clears isPlaying on the previously clicked item, if there is one, then remembers and returns
     * the new item, so this adapter never leaves more than one of its clicked items flagged.
     */
    @Override
    public AudioItemLayout onItemClick(AudioItemLayout mAudioItemLayout) {
        if (currentAudioLayout != null) {
            currentAudioLayout.isPlaying = false;
        }
        currentAudioLayout = mAudioItemLayout;
        return mAudioItemLayout;
    }

    /**
     * Caches a text row's child views; timeLine is looked up but not touched during binding.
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
     * Caches an image row's child views for both sides of the layout.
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
     * Caches a voice row's child views, including both AudioItemLayout bubbles.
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
