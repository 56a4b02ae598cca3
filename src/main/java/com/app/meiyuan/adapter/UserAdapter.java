/*
 * Lists users with an avatar, a name, a kind icon, a red dot and a follow control. Rows with
 * follow_type 0 show a follow icon; tapping it stores the row index and calls follow(), whose GET
 * request carries a callback bound to that row's UserInfoContent. A successful reply writes the
 * new follow_type into that record and refreshes the list, so the row then shows the followed text
 * instead. The current user's own row shows neither control.
 */
package com.app.meiyuan.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.bean.UserInfoObject.UserInfoContent;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.KindIconHelper;
import com.app.meiyuan.util.Toaster;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;

import org.apache.http.Header;

public class UserAdapter extends BaseAdapter {
	private ArrayList<UserInfoContent> users;
	/**
	 * Index of the row whose follow icon was last tapped. follow() binds this row to the callback
	 * of its own request, which writes the returned follow_type into it.
	 */
	private int selectedPosition;
	
	public UserAdapter(ArrayList<UserInfoContent> users) {
		this.users = users;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, because getCount and getItem do not
		// check it.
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
		final UserInfoContent data = users.get(position);
		UserHolder holder;
		// Views are found only when a row is first inflated; a reused row takes them from the
		// UserHolder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(AppContext.getInstance().getCurrentActivity()).inflate(R.layout.item_zan_me, null);
			holder = new UserHolder();
			holder.attentionIcon = (ImageView) convertView.findViewById(R.id.iv_zan_attention);
			holder.attentionText = (TextView) convertView.findViewById(R.id.tv_zan_attention);
			holder.avatar = (CircularImageView) convertView.findViewById(R.id.iv_zan_head);
			holder.vIcon = (ImageView) convertView.findViewById(R.id.iv_zan_v);
			holder.redIcon = (ImageView) convertView.findViewById(R.id.iv_zan_red);
			holder.name = (TextView) convertView.findViewById(R.id.tv_zan_name);
			convertView.setTag(holder);
		} else {
			holder = (UserHolder) convertView.getTag();
		}
		ImageLoader.displayImage(holder.avatar, data.avatar);
		holder.name.setText(data.sname);
		KindIconHelper.setKindIconVisibility(holder.vIcon,
				data.professionid, data.ukind, data.ukind_verify);
		// Only follow_type 0 shows the tappable icon; any other value shows the text and hides the
		// icon. The listener is attached only in this branch, so a followed row's icon is hidden
		// and cannot be tapped.
		if (data.follow_type == 0) {
			holder.attentionText.setVisibility(View.GONE);
			holder.attentionIcon.setVisibility(View.VISIBLE);
			holder.attentionIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedPosition is written before follow() because follow() reads it to
					// pick the record that the response will update.
					selectedPosition = position;
					follow(data.uid);
				}
			});
		} else {
			holder.attentionText.setVisibility(View.VISIBLE);
			holder.attentionIcon.setVisibility(View.GONE);
		}
		// This check runs after the follow_type branch, so it overrides that branch and hides both
		// controls on the current user's own row.
		if (data.uid.equals(SessionManager.getInstance().getUid())) {
			holder.attentionText.setVisibility(View.GONE);
			holder.attentionIcon.setVisibility(View.GONE);
		}
		KindIconHelper.setKindIconVisibility(holder.vIcon,
				data.professionid, data.ukind, data.ukind_verify);
		// Bit 0 of featureflag decides the red dot: a value of 5 shows it (5 & 1 = 1), while 4
		// hides it.
		if ((data.featureflag & 1) == 1) {
			holder.redIcon.setVisibility(View.VISIBLE);
		} else {
			holder.redIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class UserHolder {
		CircularImageView avatar;
		TextView name;
		TextView attentionText;
		ImageView attentionIcon;
		ImageView vIcon;
		ImageView redIcon;
	}

	/**
	 * Builds the follow request with the followee uid, the current user's uid and the session
	 * token as query parameters. The record for selectedPosition is fixed into the callback at
	 * this point, so later taps do not change which row this response updates.
	 */
	private void follow(String uid) {
		RequestParams params = new RequestParams();
		params.scheme = "https";
		params.authority = "api.drawingapp.example";
		params.path = "/relation/follow";
		params.putQueryParam("followee_uid", uid);
		params.putQueryParam("follower_uid", SessionManager
				.getInstance().getUid());
		params.putQueryParam("token", SessionManager
				.getInstance().getSession());
		HttpRequests.get(params, followCallback(users.get(selectedPosition)));
	}

	/**
	 * An empty body is ignored. A body that fails to parse or has an errno other than 0 shows the
	 * failure toast, and a network failure shows it as well. On success only the first result's
	 * type is stored, and the list is refreshed only when that result list is non-empty.
	 */
	private AsyncHttpResponseHandler followCallback(final UserInfoContent target) {
		return new BaseTextResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			if (!TextUtils.isEmpty(responseBody)) {
				FollowResultObject data = null;
				try {
					data = JSONObject.parseObject(responseBody,FollowResultObject.class);
				} catch (JSONException e) {
				}
				if (data != null && data.errno == 0) {
					Toaster.showToast("关注成功");
					if (data.data != null && data.data.size() > 0) {
						target.follow_type = data.data.get(0).type;
						notifyDataSetChanged();
					}
				} else {
					Toaster.showToast("关注失败");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			Toaster.showToast("关注失败");
		}
		};
	}
}
