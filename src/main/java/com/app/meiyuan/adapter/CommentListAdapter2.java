/*
 * Shows comments in item_comment rows with avatar, author line, content, time, a verified badge
 * and a red-pen badge. The author line and the content both go through EmojiParser and then
 * EmojiSpanBuilder, so emoji codes become image spans before they reach the TextViews. The audio
 * area is hidden when a row is inflated. replaceComments swaps the contents in place, keeping the
 * same list instance.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.CommentDetailObject.CommentContent;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.util.KindIconHelper;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CommentListAdapter2 extends BaseAdapter {

	private ArrayList<CommentContent> comments;
	private LayoutInflater inflater;
	private Context context;

	public CommentListAdapter2(Context context, ArrayList<CommentContent> comments) {
		this.comments = comments;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return comments!= null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentItemViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new CommentItemViewHolder();
			convertView = inflater.inflate(R.layout.item_comment, null);
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.vBadge = (ImageView) convertView.findViewById(R.id.iv_v);
			viewHolder.redpenBadge= (ImageView) convertView.findViewById(R.id.iv_redpen);
			viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.audioLayout = (LinearLayout) convertView.findViewById(R.id.ll_audio_item);
			// Hidden only at inflation; binding never shows it again, so rows never display the
			// audio area.
			viewHolder.audioLayout.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CommentItemViewHolder) convertView.getTag();
		}
		final CommentContent item=  (CommentContent) getItem(position);
		if (item != null) {
			// With no user data the tap opens login from the current activity; otherwise it opens
			// the commenter's home page.
			viewHolder.avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SessionManager.getInstance().getUserData() == null) {
						SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
					} else {
						Navigator.openUserHome(context, item.uid, item.ukind, item.ukind_verify);
					}
				}
			});
			ImageLoader.displayImage(viewHolder.avatarView, item.avatar, 
					new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.user_default).build());
			// Builds the author line as sname alone, or as "sname 回复了 reply_sname" when a reply
			// target is set; for example, A replying to B gives "A 回复了 B".
			String text = EmojiParser.getInstance(context).parseEmoji(new StringBuilder().append(item.sname)
					.append(TextUtils.isEmpty(item.reply_sname) ? "" : " 回复了 " + item.reply_sname)
					.toString());
			
			SpannableString span = EmojiSpanBuilder.buildSpannable(context, text);
			viewHolder.nameView.setText(span);
			// extractContent returns the comment's content whether or not it is a reply, and an
			// empty string for a null comment.
			String info = extractContent(item);
			if (!TextUtils.isEmpty(item.reply_sname)) {

			} else {

			}
			text = EmojiParser.getInstance(context).parseEmoji(info);

			span = EmojiSpanBuilder.buildSpannable(context, text);
			viewHolder.commentView.setText(span);
			viewHolder.timeView.setText(TimeFormatter.formatCommentTime(item.ctime));
		}
		KindIconHelper.setKindIconVisibility(viewHolder.vBadge, item.uid, item.ukind, item.ukind_verify);
		// Bit 0 of featureflag controls the red-pen badge: 3 shows it and 2 hides it.
		if ((item.featureflag & 1) == 1) {
			viewHolder.redpenBadge.setVisibility(View.VISIBLE);
		} else {
			viewHolder.redpenBadge.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * A null argument is ignored. Otherwise the existing list is cleared and refilled, so a list
	 * shared with the caller changes as well.
	 */
	public void replaceComments(ArrayList<CommentContent> comments) {
		if (comments != null) {
			this.comments.clear();
			this.comments.addAll(comments);
			notifyDataSetChanged();
		}
	}

	private String extractContent(CommentContent comment) {
		String info = "";
		if (comment != null) {
			if (!TextUtils.isEmpty(comment.reply_sname)) {
				info = comment.content;
			} else {
				info = comment.content;
			}
		}
		return info;
	}

	/**
	 * Holds the row's views, found once when the row is inflated and stored in the row's tag.
	 */
	public class CommentItemViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView commentView;
		TextView timeView;
		String cachedComment;
		ImageView vBadge;
		ImageView redpenBadge;
		LinearLayout audioLayout;
	}
}
