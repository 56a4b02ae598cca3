/*
 * Feeds a chat conversation list, turning each TalkContent into one of three row layouts chosen by
 * its mtype string: text with emoji spans, a scaled image thumbnail, or a voice clip. getView
 * inflates or reuses a row, recovers the matching holder from the view tag, and then binds the
 * data. A message goes on the right side when its sender uid equals the session uid, and on the
 * left otherwise. Avatar views keep their URL in the view tag, so a recycled row reloads only when
 * the URL changes. Voice rows register the adapter as their click listener, and onItemClick tracks
 * a single current audio item, clearing the previous one's isPlaying flag.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.TalkObject.TalkContent;
import com.app.meiyuan.bean.UserInfoObject.UserInfoContent;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.ui.ShowBigImageActivity;
import com.app.meiyuan.util.ImageCache;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.StringUtils;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.widgets.AudioItemLayout;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;

import java.util.List;

/**
 * 消息对话数据适配器
 */
public class LetterTalkAdapter extends BaseAdapter implements AudioItemLayout.OnItemClickListener {
	/**
	 * These type codes are returned by getItemViewType and must stay within 0 to
	 * getViewTypeCount()-1, because ListView uses them to pick the recycle bin a row view goes
	 * back into.
	 */
	final int TYPE_TEXT = 0; // 文本信息显示
	final int TYPE_IMAGE = 1; // 图片信息显示
	final int TYPE_AUDIO = 2; // 语音信息显示
	private List<TalkContent> talkList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * voicePath and lastDuration are overwritten on every voice-row bind, so they hold the values
	 * of whichever voice message was bound most recently, not of any particular row.
	 */
	private String voicePath;
	private int lastDuration;
	/**
	 * Audio item passed to the most recent onItemClick; it is null until the first voice click.
	 */
	private AudioItemLayout currentAudioItem;

	/**
	 * The list is held by reference, so callers change rows by editing that same list and then
	 * calling notifyDataSetChanged.
	 */
	public LetterTalkAdapter(Context context, List<TalkContent> data) {
		this.talkList = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return talkList.size();
	}

	/**
	 * mtype "0" maps to text and "1" to image; every other value, including null, falls through to
	 * the audio layout.
	 */
	@Override
	public int getItemViewType(int position) {
		// 按消息类型区分三种布局，getViewTypeCount 因此为3
		return "0".equals(talkList.get(position).mtype) ? 0 : "1".equals(talkList.get(position).mtype) ? 1 : 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int i) {
		return talkList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position; no field of the message is used.
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		TextHolder textHolder = null;
		ImageHolder imageHolder = null;
		AudioHolder audioHolder = null;
		// The type is computed once and used both for inflating and for binding, so the holder
		// picked below matches the layout created for this row.
		int mtype = getItemViewType(i);
		// With getViewTypeCount returning 3, ListView only hands back a convertView of the same
		// type, which is why the tag can be cast to this type's holder without a check.
		if (convertView == null) {
			// 根据此处的type的不同加载不同的 layout
			switch (mtype) {
			case TYPE_TEXT:
				textHolder = new TextHolder();
				convertView = inflater.inflate(R.layout.item_talk, null);
				textHolder.timeLine = convertView.findViewById(R.id.time_line);
				textHolder.chattingTime = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				textHolder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
				textHolder.leftHeader = (ImageView) convertView.findViewById(R.id.iv_talk_item_header_left);
				textHolder.leftText = (TextView) convertView.findViewById(R.id.tv_talk_item_text_left);
				textHolder.rightHeader = (ImageView) convertView.findViewById(R.id.iv_talk_item_header_right);
				textHolder.rightText = (TextView) convertView.findViewById(R.id.tv_talk_item_text_right);
				textHolder.rightLayout = convertView.findViewById(R.id.rl_talk_item_right);
				textHolder.leftLayout = convertView.findViewById(R.id.rl_talk_item_left);
				// Storing the holder as the tag lets later reuse skip the findViewById lookups.
				convertView.setTag(textHolder);
				break;
			case TYPE_IMAGE:
				imageHolder = new ImageHolder();
				convertView = inflater.inflate(R.layout.item_talk2, null);
				imageHolder.chattingTime = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				imageHolder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
				imageHolder.leftHeader = (ImageView) convertView.findViewById(R.id.user_logo_iv);
				imageHolder.leftImage = (ImageView) convertView.findViewById(R.id.iv_from_img2);
				imageHolder.rightHeader = (ImageView) convertView.findViewById(R.id.headTitle);
				imageHolder.rightImage = (ImageView) convertView.findViewById(R.id.iv_from_img);
				imageHolder.rightLayout = convertView.findViewById(R.id.rl_talk_item_right);
				imageHolder.leftLayout = convertView.findViewById(R.id.rl_talk_item_left);
				convertView.setTag(imageHolder);
				break;
			case TYPE_AUDIO:
				audioHolder = new AudioHolder();
				convertView = inflater.inflate(R.layout.item_talk3, null);
				audioHolder.chattingTime = (TextView) convertView.findViewById(R.id.chatting_time_tv);
				audioHolder.fromName = (TextView) convertView.findViewById(R.id.tv_from_name);
				audioHolder.leftHeader = (ImageView) convertView.findViewById(R.id.left_icon);
				audioHolder.leftAudio = (AudioItemLayout) convertView.findViewById(R.id.left_audio);
				audioHolder.rightHeader = (ImageView) convertView.findViewById(R.id.right_icon);
				audioHolder.rightAudio = (AudioItemLayout) convertView.findViewById(R.id.right_audio);
				audioHolder.rightLayout = convertView.findViewById(R.id.rl_talk_item_right);
				audioHolder.leftLayout = convertView.findViewById(R.id.rl_talk_item_left);
				convertView.setTag(audioHolder);
				break;
			default:
				break;
			}
		} else {
			// 类型绑定仍然加载 正在显示的 item view
			switch (mtype) {
			case TYPE_TEXT:
				textHolder = (TextHolder) convertView.getTag();
				break;
			case TYPE_IMAGE:
				imageHolder = (ImageHolder) convertView.getTag();
				break;
			case TYPE_AUDIO:
				audioHolder = (AudioHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// 将数据绑定到布局 item view
		switch (mtype) {
		case TYPE_TEXT:
			final TalkContent textMessage = (TalkContent) getItem(i);
			if (!TextUtils.isEmpty(textMessage.mid)) {
				Integer.valueOf(textMessage.mid);
			}
			if (textMessage != null) {
				textHolder.chattingTime.setText(TimeFormatter.formatTime(textMessage.ctime));

				// A message counts as the current user's only when from_uid is non-empty and
				// equals the session uid. Those go to the right column with the session avatar;
				// everything else goes to the left with the sender's name and avatar.
				if (!TextUtils.isEmpty(textMessage.from_uid) && textMessage.from_uid.equals(SessionManager.getInstance().getUid())) {
					textHolder.leftLayout.setVisibility(View.GONE);
					textHolder.rightLayout.setVisibility(View.VISIBLE);
					// 头像
					UserInfoContent data = SessionManager.getInstance().getUserData();
					if (data != null) {
						// The avatar URL is compared with the tag left on the view, so a recycled
						// row already showing this URL is not reloaded. An empty URL or null user
						// data leaves whatever image and tag the recycled view had.
						if (!TextUtils.isEmpty(data.avatar) && !data.avatar.equals(textHolder.rightHeader.getTag())) {
							textHolder.rightHeader.setTag(data.avatar);
							ImageLoader.display(textHolder.rightHeader, data.avatar);
						}
					}
					// 内容
					 String unicode =
					 EmojiParser.getInstance(context).parse(textMessage.content);
					 // The content is first run through EmojiParser, and its result is turned by
					 // EmojiSpanBuilder into a SpannableString for display.
					 SpannableString spannableString =
					 EmojiSpanBuilder.build(context,
					 unicode);
					 textHolder.rightText.setText(spannableString);
				} else {
					textHolder.leftLayout.setVisibility(View.VISIBLE);
					textHolder.rightLayout.setVisibility(View.GONE);
					// 姓名
					textHolder.fromName.setText(textMessage.sname);
					// 头像
					if (!TextUtils.isEmpty(textMessage.avatar) && !textMessage.avatar.equals(textHolder.leftHeader.getTag())) {
						textHolder.leftHeader.setTag(textMessage.avatar);
						ImageLoader.display(textHolder.leftHeader, textMessage.avatar);
					}
					 String unicode =
					 EmojiParser.getInstance(context).parse(textMessage.content);
					 SpannableString spannableString =
					 EmojiSpanBuilder.build(context,
					 unicode);
					 textHolder.leftText.setText(spannableString, BufferType.SPANNABLE);
				}
				// 头像点击事件
				OnClickListener headerClick = new OnClickListener() {
					@Override
					public void onClick(View view) {
						Navigator.openUserHome(AppContext.getInstance().getContext(), textMessage.from_uid, textMessage.ukind, textMessage.ukind_verify);
					}
				};
				// One listener serves both avatars and opens the sender's home page from from_uid,
				// ukind and ukind_verify. On a sent message, tapping one's own avatar therefore
				// opens one's own page. Re-setting the listener on each bind replaces the one from
				// the row's previous message.
				textHolder.rightHeader.setOnClickListener(headerClick);
				textHolder.leftHeader.setOnClickListener(headerClick);
			}
			break;
		case TYPE_IMAGE:
			final TalkContent imageMessage = (TalkContent) getItem(i);
			if (!TextUtils.isEmpty(imageMessage.mid)) {
				Integer.valueOf(imageMessage.mid);
			}
			// 图片大小
			int IMG_WIDTH;
			int IMG_HIGHT;
			// Builds the thumbnail box: the longer side of resource.t is set to the
			// audio_item_max_lenth dimension, and the shorter side keeps the aspect ratio through
			// integer division. If either side is 0, or both sides are equal, a square of that
			// dimension results. Example: max 300px, t.w=400, t.h=800 gives a height of 300 and a
			// width of 300*400/800=150.
			if (imageMessage.resource.t.h == 0 || imageMessage.resource.t.w == 0) {
				IMG_WIDTH = AppContext.getInstance().getContext().getResources()
						.getDimensionPixelSize(R.dimen.audio_item_max_lenth);
				IMG_HIGHT = AppContext.getInstance().getContext().getResources()
						.getDimensionPixelSize(R.dimen.audio_item_max_lenth);
			} else {
				if (imageMessage.resource.t.h > imageMessage.resource.t.w) {
					IMG_HIGHT = AppContext.getInstance().getContext().getResources()
							.getDimensionPixelSize(R.dimen.audio_item_max_lenth);
					IMG_WIDTH = IMG_HIGHT * imageMessage.resource.t.w / imageMessage.resource.t.h;
				} else {
					IMG_WIDTH = AppContext.getInstance().getContext().getResources()
							.getDimensionPixelSize(R.dimen.audio_item_max_lenth);
					IMG_HIGHT = IMG_WIDTH * imageMessage.resource.t.h / imageMessage.resource.t.w;
				}
			}
			// The same params object is applied to whichever image view is shown below.
			RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(IMG_WIDTH, IMG_HIGHT);
			if (imageMessage != null) {
				imageHolder.chattingTime.setText(TimeFormatter.formatTime(imageMessage.ctime));

				if (!TextUtils.isEmpty(imageMessage.from_uid) && imageMessage.from_uid.equals(SessionManager.getInstance().getUid())) {
					imageHolder.leftLayout.setVisibility(View.GONE);
					imageHolder.rightLayout.setVisibility(View.VISIBLE);
					imageHolder.rightImage.setLayoutParams(imgparams);
					// 头像
					UserInfoContent data = SessionManager.getInstance().getUserData();
					if (data != null) {
						if (!TextUtils.isEmpty(data.avatar) && !data.avatar.equals(imageHolder.rightHeader.getTag())) {
							imageHolder.rightHeader.setTag(data.avatar);
							ImageLoader.display(imageHolder.rightHeader, data.avatar);
						}
					}
					// 内容
					ImageLoader.display(imageHolder.rightImage, imageMessage.resource.t.url);
					imageHolder.rightImage.setOnClickListener(new OnClickListener() {
						@Override // 点击弹出图片详情的事件
						public void onClick(View v) {
							// The ImageCache singleton lists are reset to one entry each, the
							// drawable currently on the tapped view and this message's n.url,
							// right before ShowBigImageActivity is started.
							ImageCache.getInstance().drawables.clear();
							ImageCache.getInstance().urls.clear();
							ImageCache.getInstance().drawables.add(((ImageView) v).getDrawable());
							ImageCache.getInstance().urls.add(imageMessage.resource.n.url);
							Intent intent = new Intent(AppContext.getInstance().getContext(),
									ShowBigImageActivity.class);
							AppContext.getInstance().getContext().startActivity(intent);
						}
					});
				} else {
					imageHolder.leftLayout.setVisibility(View.VISIBLE);
					imageHolder.rightLayout.setVisibility(View.GONE);
					imageHolder.leftImage.setLayoutParams(imgparams);
					imageHolder.fromName.setText(imageMessage.sname);
					if (!TextUtils.isEmpty(imageMessage.avatar) && !imageMessage.avatar.equals(imageHolder.leftHeader.getTag())) {
						imageHolder.leftHeader.setTag(imageMessage.avatar);
						ImageLoader.display(imageHolder.leftHeader, imageMessage.avatar);
					}
					// 内容
					ImageLoader.display(imageHolder.leftImage, imageMessage.resource.t.url);
					// This is the same viewer launch as on the right side, using the left image
					// view.
					imageHolder.leftImage.setOnClickListener(new OnClickListener() {
						@Override // 点击弹出图片详情的事件
						public void onClick(View v) {
							ImageCache.getInstance().drawables.clear();
							ImageCache.getInstance().urls.clear();
							ImageCache.getInstance().drawables.add(((ImageView) v).getDrawable());
							ImageCache.getInstance().urls.add(imageMessage.resource.n.url);
							Intent intent = new Intent(AppContext.getInstance().getContext(),
									ShowBigImageActivity.class);
							AppContext.getInstance().getContext().startActivity(intent);
						}
					});
				}
				OnClickListener headerClick = new OnClickListener() {
					@Override
					public void onClick(View view) {
						Navigator.openUserHome(AppContext.getInstance().getContext(), imageMessage.from_uid, imageMessage.ukind, imageMessage.ukind_verify);
					}
				};
				imageHolder.rightHeader.setOnClickListener(headerClick);
				imageHolder.leftHeader.setOnClickListener(headerClick);
			}
			break;
		case TYPE_AUDIO:
			final TalkContent audioMessage = (TalkContent) getItem(i);
			if (!TextUtils.isEmpty(audioMessage.mid)) {
				Integer.valueOf(audioMessage.mid);
			}
			if (audioMessage != null) {
				audioHolder.chattingTime.setText(TimeFormatter.formatTime(audioMessage.ctime));
				if (!TextUtils.isEmpty(audioMessage.from_uid) && audioMessage.from_uid.equals(SessionManager.getInstance().getUid())) {
					audioHolder.leftLayout.setVisibility(View.GONE);
					audioHolder.rightLayout.setVisibility(View.VISIBLE);
					// 头像
					UserInfoContent data = SessionManager.getInstance().getUserData();
					if (data != null) {
						if (!TextUtils.isEmpty(data.avatar) && !data.avatar.equals(audioHolder.rightHeader.getTag())) {
							audioHolder.rightHeader.setTag(data.avatar);
							ImageLoader.display(audioHolder.rightHeader, data.avatar);
						}
					}
					// The voice URL with every '/' removed goes through StringUtils.getFileName to
					// name the audio item, while the unmodified URL is passed alongside it; for
					// example "a/b/c.amr" first becomes "abc.amr".
					voicePath = audioMessage.voice.url;
					voicePath = voicePath.replace("/", "");
					lastDuration = audioMessage.voice.duration;
					audioHolder.rightAudio.setSecondsVisible(audioMessage.voice.duration, 0);
					audioHolder.rightAudio.setTalkInfo(StringUtils.getFileName(voicePath), audioMessage.voice.url);
					// Own clips use talk_mine_bg and others' clips use talk_his_bg, so the bubble
					// background follows the side.
					audioHolder.rightAudio.setBackgroundResourceid(R.drawable.talk_mine_bg);
					// Each audio item reports its clicks back to this adapter's onItemClick.
					audioHolder.rightAudio.setOnAudioItemClickListener(this);
				} else {
					audioHolder.leftLayout.setVisibility(View.VISIBLE);
					audioHolder.rightLayout.setVisibility(View.GONE);
					audioHolder.fromName.setText(audioMessage.sname);
					if (!TextUtils.isEmpty(audioMessage.avatar) && !audioMessage.avatar.equals(audioHolder.leftHeader.getTag())) {
						audioHolder.leftHeader.setTag(audioMessage.avatar);
						ImageLoader.display(audioHolder.leftHeader, audioMessage.avatar);
					}
					// 内容
					voicePath = audioMessage.voice.url;
					voicePath = voicePath.replace("/", "");
					lastDuration = audioMessage.voice.duration;
					audioHolder.leftAudio.setSecondsVisible(audioMessage.voice.duration, 0);
					audioHolder.leftAudio.setTalkInfo(StringUtils.getFileName(voicePath), audioMessage.voice.url);
					audioHolder.leftAudio.setBackgroundResourceid(R.drawable.talk_his_bg);
					audioHolder.leftAudio.setOnAudioItemClickListener(this);
				}
				OnClickListener headerClick = new OnClickListener() {
					@Override
					public void onClick(View view) {
						Navigator.openUserHome(AppContext.getInstance().getContext(), audioMessage.from_uid, audioMessage.ukind, audioMessage.ukind_verify);
					}
				};
				audioHolder.rightHeader.setOnClickListener(headerClick);
				audioHolder.leftHeader.setOnClickListener(headerClick);
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Holders cache the view lookups for each of the three layouts. Both sides stay in every row,
	 * and binding only toggles which side is visible.
	 */
	public class TextHolder {
		View timeLine;
		TextView chattingTime;
		TextView fromName;
		ImageView leftHeader;
		ImageView rightHeader;
		TextView leftText;
		TextView rightText;
		View rightLayout;
		View leftLayout;
	}

	public class ImageHolder {
		TextView chattingTime;
		TextView fromName;
		ImageView leftHeader;
		ImageView rightHeader;
		ImageView leftImage;
		ImageView rightImage;
		View rightLayout;
		View leftLayout;
	}

	public class AudioHolder {
		TextView chattingTime;
		TextView fromName;
		ImageView leftHeader;
		ImageView rightHeader;
		AudioItemLayout leftAudio;
		AudioItemLayout rightAudio;
		View rightLayout;
		View leftLayout;
	}

	/**
	 * Clicking the same item twice sets its own isPlaying to false before it is stored again as
	 * current. The clicked item is returned to the caller unchanged.
	 */
	@Override
	public AudioItemLayout onItemClick(AudioItemLayout mAudioItemLayout) {
		if (currentAudioItem != null) {
			currentAudioItem.isPlaying = false;
		}
		currentAudioItem = mAudioItemLayout;
		return mAudioItemLayout;
	}

}
