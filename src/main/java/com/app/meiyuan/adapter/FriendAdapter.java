/*
 * Renders a list of user profiles with emoji-parsed names, avatar, intro, province and gender
 * icon, and gives each row either a follow button or a private-message button; the current user's
 * own row shows neither. A follow tap records the row position in selectedPosition and calls
 * follow, which sends a GET whose handler captures the user at that position. On a successful
 * reply that user's follow_type is overwritten from the response and the list is redrawn, which
 * switches the row to the message button when the new type is 1 or 2. Both taps send logged-out
 * users to the login screen instead.
 */
package com.app.meiyuan.adapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.bean.UserInfoObject.UserInfoContent;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.LetterTalkActivity;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

import org.apache.http.Header;

public class FriendAdapter extends BaseAdapter {

	public FriendAdapter(ArrayList<UserInfoContent> userLists) {
		super();
		this.users = userLists;
	}

	private ArrayList<UserInfoContent> users;

	public class ViewHolder {
		CircularImageView avatar;
		TextView nameView;
		TextView locationView;
		TextView infoView;
		ImageView genderIcon;
		ImageView letterIcon;
		ImageView notMarkIcon;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserInfoContent item = users.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(
					R.layout.item_find_work_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
			viewHolder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_header_pic);
			viewHolder.letterIcon = (ImageView) convertView.findViewById(R.id.iv_letter);
			viewHolder.notMarkIcon = (ImageView) convertView.findViewById(R.id.iv_not_mark);
			viewHolder.locationView = (TextView) convertView.findViewById(R.id.tv_city);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_user_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Parsing comes first because build takes the parser's output rather than the raw sname.
		String unicode = EmojiParser.getInstance(AppContext.getInstance().getContext()).parse(item.sname);
		SpannableString spannableString = EmojiSpanBuilder.build(AppContext.getInstance().getContext(), unicode);
		viewHolder.nameView.setText(spannableString);

		ImageLoader.display(viewHolder.avatar, item.avatar);
		viewHolder.infoView.setText(item.intro);
		// An empty or null intro hides the view so it takes no space.
		if (TextUtils.isEmpty(item.intro)) {
			viewHolder.infoView.setVisibility(View.GONE);
		} else {
			viewHolder.infoView.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(item.province)) {
			viewHolder.locationView.setVisibility(View.VISIBLE);
			viewHolder.locationView.setText(item.province);
		} else {
			viewHolder.locationView.setVisibility(View.GONE);
		}

		// Gender id "0" shows the man icon and "1" the woman icon; empty or null hides it, and any
		// other non-empty value changes nothing here.
		if ("0".equals(item.genderid)) {
			viewHolder.genderIcon.setVisibility(View.VISIBLE);
			viewHolder.genderIcon.setImageResource(R.drawable.icon_user_detail_man);
		}

		if ("1".equals(item.genderid)) {
			viewHolder.genderIcon.setVisibility(View.VISIBLE);
			viewHolder.genderIcon.setImageResource(R.drawable.icon_user_detail_woman);
		}

		if (TextUtils.isEmpty(item.genderid)) {
			viewHolder.genderIcon.setVisibility(View.GONE);

		}
		// The uid returned here is dereferenced, so a null uid throws; when it matches the row's
		// uid neither button is shown.
		String uid = SessionManager.getInstance().getUid();
		if (!uid.equals(item.uid)) {
			// follow_type 1 or 2 shows the message icon, and any other value shows the follow
			// icon.
			if (item.follow_type == 1 || item.follow_type == 2) {
				viewHolder.letterIcon.setVisibility(View.VISIBLE);
				viewHolder.notMarkIcon.setVisibility(View.GONE);
			} else {
				viewHolder.letterIcon.setVisibility(View.GONE);
				viewHolder.notMarkIcon.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.notMarkIcon.setVisibility(View.GONE);
			viewHolder.letterIcon.setVisibility(View.GONE);
		}

		// Listeners are replaced on every bind, so the captured position always belongs to the
		// item this row currently shows.
		viewHolder.notMarkIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SessionManager.getInstance().isLoggedIn()) {
					// Stored in a field because follow reads it to choose the callback's target; a
					// later tap overwrites it, but each handler already holds its own target.
					selectedPosition = position;
					follow(users.get(position).uid);
				} else {
					SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getContext());
				}
			}
		});

		viewHolder.letterIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (SessionManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent(AppContext.getInstance().getContext(), LetterTalkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("his_uid", users.get(position).uid);
					bundle.putString("sname", users.get(position).sname);
					intent.putExtras(bundle);
					AppContext.getInstance().getContext().startActivity(intent);
				} else {
					SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getContext());
				}
			}
		});

		return convertView;
	}

	/**
	 * Sends the followee, the follower and the session token as query parameters of a GET to
	 * /relation/follow. The callback target comes from selectedPosition, not from mUid, so callers
	 * must set that field first.
	 */
	public void follow(String mUid) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.sketchhub.example";
		params.path = "/relation/follow";
		params.putQueryParam("followee_uid", mUid);
		params.putQueryParam("follower_uid", SessionManager.getInstance().getUid());
		params.putQueryParam("token", SessionManager.getInstance().getSession());
		HttpRequests.get(params, followCallback(users.get(selectedPosition)));
	}

	private int selectedPosition;

	/**
	 * A new handler is built for each request with its target user captured, so each reply updates
	 * the user it was sent for.
	 */
	private AsyncHttpResponseHandler followCallback(final UserInfoContent target) {
		return new BaseTextResponseHandler() {
		// A tracking event is sent first, which casts the context from AppContext to BaseActivity,
		// and then the body is parsed with fastjson.
		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			((BaseActivity) AppContext.getInstance().getContext()).sendTrackingEvent(SessionManager.getInstance().getUid(), "广场", "关注", target.uid + "",
					null);
			FollowResultObject followResult = null;
			try {
				// A malformed body is swallowed and leaves followResult null, which leads to the
				// failure toast.
				followResult = JSONObject.parseObject(content, FollowResultObject.class);
			} catch (JSONException ignored) {
			}

			// errno 0 counts as success; the new follow_type is taken from the first element of
			// data, and the list is redrawn only when data has elements.
			if (followResult != null && followResult.errno == 0) {
				Toaster.showToast("关注成功");
				if (followResult.data != null && followResult.data.size() > 0) {
					target.follow_type = followResult.data.get(0).type;
					notifyDataSetChanged();
				}
			} else {
				Toaster.showToast("关注失败");
			}
		}

		// Network failures show nothing and leave the row unchanged.
		@Override
		public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {

		}
		};
	}
}
