/*
 * Shows a scrolling list of users built from Works records, each row with an avatar,
 * emoji-rendered name, intro, counters, a distance badge and either a follow icon or a
 * private-message icon. getView binds each recycled row through a cached TopTeacherHolder and sets
 * fresh click listeners that capture that row's position and item. Tapping the follow icon records
 * the row in selectedPosition, and follow() then sends a GET request whose callback is bound to
 * that row's Works object. A successful reply writes the returned follow_type into that object and
 * calls notifyDataSetChanged, so the row switches to the message icon. addWorks appends a further
 * page of records to the same list and refreshes.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.bean.WorksListPalaceObject.Works;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.LetterTalkActivity;
import com.app.meiyuan.ui.LocationDetailActivity;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class TopTeacherListAdapter extends BaseAdapter {
	private ArrayList<Works> works;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Index of the row whose follow icon was last tapped. The follow request takes its row from
	 * this index, and its response writes the new follow_type into that row.
	 */
	private int selectedPosition;
	
	public TopTeacherListAdapter(Context context,ArrayList<Works> works) {
		this.works = works;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list is shown as an empty list rather than failing.
		return works != null ? works.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return works != null ? works.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TopTeacherHolder holder = null;
		// Inflation and the findViewById lookups run only for a new row; a recycled row takes its
		// views from the holder stored in its tag, so every branch below must set each view's
		// state again.
		if (convertView == null) {
		    holder = new TopTeacherHolder();
		    convertView = inflater.inflate(R.layout.item_square_palace_list,null);
		    holder.avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
		    holder.nickName = (TextView)convertView.findViewById(R.id.tv_nick);
		    holder.verifiedIcon = (ImageView)convertView.findViewById(R.id.iv_v);
		    holder.redDot = (ImageView)convertView.findViewById(R.id.img_red);
		    holder.notMarkIcon = (ImageView)convertView.findViewById(R.id.iv_not_mark);
		    holder.letterIcon = (ImageView)convertView.findViewById(R.id.iv_letter);
		    holder.content = (TextView)convertView.findViewById(R.id.tv_content);
		    holder.worksCount = (TextView)convertView.findViewById(R.id.tv_zuopin);
		    holder.fansCount = (TextView)convertView.findViewById(R.id.tv_fensi);
		    holder.distanceText = (TextView)convertView.findViewById(R.id.tv_distance);
		    holder.groupName = (TextView)convertView.findViewById(R.id.tv_xiaozu);
		    holder.distanceLayout = (LinearLayout)convertView.findViewById(R.id.ll_distance);
		    
		    convertView.setTag(holder);
        } else {
        	holder = (TopTeacherHolder)convertView.getTag();
        }
	   final Works item = (Works)getItem(position);
	   if (item != null) {
			ImageLoader.displayImage(holder.avatar,item.avatar);
			String unicode = EmojiParser.getInstance(context).parse(item.sname);
			SpannableString spannableString = EmojiSpanBuilder.build(context, unicode);
			holder.nickName.setText(spannableString);
			// Only bit 0 of featureflag controls the red dot: 3 & 1 = 1 shows it, while 2 & 1 = 0
			// hides it.
			if ((item.featureflag & 1) == 1) {
	        	holder.redDot.setVisibility(View.VISIBLE);
			} else {
				holder.redDot.setVisibility(View.GONE);
			}

			// The current user's own row gets neither a follow icon nor a message icon; this uid
			// is compared again in the distance branch below.
			final String uid = SessionManager.getInstance().getUid();
			/**屏蔽自己本身*/
			if (uid.equals(item.uid)) {
				holder.notMarkIcon.setVisibility(View.GONE);
				holder.letterIcon.setVisibility(View.GONE);
			} else {
				// A follow_type of 1 or 2 counts as already followed and shows the message icon;
				// any other value, such as 0, shows the follow icon instead.
				if (item.follow_type == 1 || item.follow_type == 2) {
					holder.letterIcon.setVisibility(View.VISIBLE);
					holder.notMarkIcon.setVisibility(View.GONE);
				} else {
					holder.letterIcon.setVisibility(View.GONE);
					holder.notMarkIcon.setVisibility(View.VISIBLE);
				}		
			}
			// The listener is replaced on every bind because a recycled view would otherwise still
			// hold the previous row's position and item.
			holder.notMarkIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedPosition has to be set before follow() runs, because follow() reads
					// it to choose which Works object the response will update.
					if (SessionManager.getInstance().isLoggedIn()) {
						selectedPosition = position;
						follow(item.uid);
					} else {
						SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
					}		
				}
			});
			 /**私信*/
			holder.letterIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SessionManager.getInstance().isLoggedIn()) {
						Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), LetterTalkActivity.class);
						intent.putExtra("his_uid", item.uid);
						intent.putExtra("sname", item.sname);
						AppContext.getInstance().getCurrentActivity().startActivity(intent);
					} else {
						SessionManager.getInstance().openLoginActivity(AppContext.getInstance().getCurrentActivity());
					}
				}
			});			
			if (!TextUtils.isEmpty(item.intro)) {
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(item.intro);
			} else {
				holder.content.setVisibility(View.GONE);
			}		
			holder.worksCount.setText("作品 " + item.tweet_num);
			holder.fansCount.setText("粉丝 " + item.follower_num);		
			holder.groupName.setText("小组 " + item.membercount);
			// Coordinates of exactly "0" and "0" mean the user has no location, so the distance
			// badge is hidden.
			if (item.lat.equals("0") && item.lon.equals("0")) {
				holder.distanceLayout.setVisibility(View.GONE);
			} else {			
				// Distance is measured from the device position held in Constants.lat and
				// Constants.lon, and the code treats the result as metres.
				LatLng centerLatLng = new LatLng(Double.parseDouble(item.lat),Double.parseDouble(item.lon));
				LatLng myLatLng = new LatLng(Constants.lat,Constants.lon);
				double distance = DistanceUtil.getDistance(centerLatLng,myLatLng);
				if (SessionManager.getInstance().isLoggedIn()) {
					// Integer division gives whole kilometres: 2500.7 becomes 2500, then 2, and
					// shows "2km". A distance of 150000 becomes 150 and is hidden because it is
					// over 100, while exactly 100 km is still shown.
					if((int)distance >= 1000) {
						int convertd_distance = (int)distance / 1000;
						holder.distanceText.setText(String.valueOf(convertd_distance) + "km");
						if (convertd_distance > 100) {
							holder.distanceLayout.setVisibility(View.GONE);
						} else {
							holder.distanceLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// Below 1000 the badge is hidden when there is no user data or when the
						// row is the current user's own; otherwise the value is truncated, so
						// 850.9 shows "850m".
						if (SessionManager.getInstance().getUserData() == null) {
							holder.distanceLayout.setVisibility(View.GONE);
						} else {
							if (uid.equals(item.uid)) {
								holder.distanceLayout.setVisibility(View.GONE);
							} else {
								holder.distanceLayout.setVisibility(View.VISIBLE);
							    holder.distanceText.setText(String.valueOf((int)distance) + "m");
							}
						}
					}	
				} 
			}
			// The whole Works item is passed under "uinfo" as a Serializable extra to the location
			// detail screen.
			holder.distanceLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("uinfo", item);
					Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), LocationDetailActivity.class);
					intent.putExtras(bundle);
					AppContext.getInstance().getCurrentActivity().startActivity(intent);
				}
			});
	   }
	   return convertView;
	}

	/**
	 * Sends a follow request that carries the followee uid, the current user's uid and the session
	 * token as query parameters. The target row is read from selectedPosition when the request is
	 * made, so a later tap on another row does not redirect this request's response.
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
		HttpRequests.get(params, followCallback(works.get(selectedPosition)));
	}

	/**
	 * An empty body does nothing. A body that fails to parse leaves data null and shows the
	 * failure toast, and so does any errno other than 0. On success, only the first result's type
	 * is written into target, and the list refreshes only when that result list is non-empty.
	 */
	private AsyncHttpResponseHandler followCallback(final Works target) {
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

	/**
	 * Caches the views of one inflated row so they are looked up only once; getView stores it in
	 * the row's tag.
	 */
	public class TopTeacherHolder { 
		ImageView avatar;
		TextView nickName;
		ImageView verifiedIcon;
		ImageView redDot;
		ImageView notMarkIcon;
		ImageView letterIcon;
		TextView content;
		TextView worksCount;
		TextView fansCount;
		LinearLayout extraLayout;
		LinearLayout distanceLayout;
		TextView distanceText;
		TextView groupName;
	}
	
	/**
	 * The constructor's list is changed in place, so it must be non-null here; the new records are
	 * added after the existing ones.
	 */
	public void addWorks(ArrayList<Works> newWorks) {
		works.addAll(newWorks);
		notifyDataSetChanged();
	}
}
