/*
 * Renders a list of works as feed cards. Each card shows title, author, time, an image, a picture
 * count, text content, a comment count, a like control and a share button. Like changes are
 * written back into the Works objects through a listener, so a rebound row shows the latest count.
 * Taps open the share screen or the work detail screen through the activity AppContext reports as
 * current. The follow and delete response handlers read the entry at selectedPosition, so that
 * field must point at the item acted on before a response arrives. appendWorks adds a further page
 * to the same list.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.bean.WorksListHotObject.Works;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.app.meiyuan.util.KindIconHelper;
import com.app.meiyuan.util.ShareHelper;
import com.app.meiyuan.util.TimeFormatter;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.util.WorksZanController;
import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;

public class CollectListAdapter extends BaseAdapter{

	private ArrayList<Works> works;
	private LayoutInflater inflater;
	private int selectedPosition;
	private int columnWidth;
	private Context context;
	
	public CollectListAdapter(Context context,ArrayList<Works> works) {
		// Three fifths of the screen width, truncated to int; for example, a 1080 px screen gives
		// 648.
		this.columnWidth = (int) (Constants.getScreenWidth() * 3f / 5);
		this.works=works;
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never asks for a row.
		return works!=null?works.size():0;
	}

	@Override
	public Object getItem(int position) {
		return works!=null?works.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkItemViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new WorkItemViewHolder();
			convertView=inflater.inflate(R.layout.item_attention, null);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.nickView = (TextView)convertView.findViewById(R.id.tv_nick);
			viewHolder.vBadge = (ImageView) convertView.findViewById(R.id.iv_v);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.tv_create_time);
			viewHolder.picView=(DynamicHeightImageView)convertView.findViewById(R.id.iv_pic);
			viewHolder.picNumView=(TextView)convertView.findViewById(R.id.tv_pic_num);
			viewHolder.contentView=(TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.commentLayout=convertView.findViewById(R.id.rl_comment);
			viewHolder.commentView = (TextView)convertView.findViewById(R.id.tv_comment);
			viewHolder.zanLayout=convertView.findViewById(R.id.rl_zan);
			viewHolder.zanView = (TextView)convertView.findViewById(R.id.tv_zan);
			viewHolder.zanIcon = (ImageView)convertView.findViewById(R.id.iv_zan);
			viewHolder.shareIcon = (ImageView)convertView.findViewById(R.id.iv_share);
			viewHolder.shareLayout=(LinearLayout)convertView.findViewById(R.id.rl_share);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(WorkItemViewHolder) convertView.getTag();
		}
		
		// The holder is set up before the item is read, so the row view exists even when the item
		// is null.
		final Works item=(Works)getItem(position);
		if(item!=null){
			viewHolder.titleView.setText(item.title);
			
			viewHolder.nickView.setText(item.sname);
			// Badge visibility is left to KindIconHelper, using professionid, ukind and
			// ukind_verify.
			KindIconHelper.setKindIconVisibility(viewHolder.vBadge, item.professionid, item.ukind, item.ukind_verify);
			viewHolder.timeView.setText(TimeFormatter.formatCreateTime(item.ctime));
			final String mUid = SessionManager.getInstance().getUid();
			// Only the l image URL is loaded here, and only when imgs exists and that URL is
			// non-empty; the share action uses t's URL instead.
			if(item.imgs!=null&&!TextUtils.isEmpty(item.imgs.l.url)){
				ImageLoader.displayImage(viewHolder.picView, item.imgs.l.url);
			}
			// The count label appears only for more than one picture; for example, picnum 3 shows
			// "3图".
			if(item.picnum>1){
				viewHolder.picNumView.setVisibility(View.VISIBLE);
				viewHolder.picNumView.setText(new StringBuilder().append(item.picnum).append("图").toString());
			}else{
				viewHolder.picNumView.setVisibility(View.GONE);
			}
			
			StringBuilder sbTags=new StringBuilder();
			if(item.tags!=null&&item.tags.size()>0){
				for (int j = 0; j < item.tags.size(); j++) {
					sbTags.append(item.tags.get(j)).append("  ");
				}
			}
			String topic=sbTags.toString();
		
			// The number is turned into a String first, because setText(int) would treat it as a
			// string resource id.
			viewHolder.commentView.setText(new StringBuilder().append(item.comment.num).toString());
			// Empty content hides the text view so the card collapses around it.
			if(!TextUtils.isEmpty(item.imgs.content)){
				viewHolder.contentView.setVisibility(View.VISIBLE);
				viewHolder.contentView.setText(item.imgs.content);
			}else{
				viewHolder.contentView.setVisibility(View.GONE);
			}
			
			// The like control is bound only when praise data exists. The listener copies the new
			// flag and count back into the item, so later rebinds of this row show the updated
			// state.
			if(item.praise!=null){
				WorksZanController.bindWithSource("广场", viewHolder.zanLayout, viewHolder.zanIcon, viewHolder.zanView, item.tid, 
						item.praise.num, item.praise.flag, new WorksZanController.ZanStateListener() {
							
							@Override
							public void onZanChanged(boolean valid,int zannum) {
								item.praise.flag=valid;
								item.praise.num=zannum;
							}
						});
			}
			
			viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Joins the non-empty tags with "|"; for example, ["a", "", "b"] becomes
					// "a|b". topic stays null when there are no usable tags.
					String topic=null;
					if(item.tags!=null&&item.tags.size()>0){
						for(String tag:item.tags){
							if(!TextUtils.isEmpty(tag)){
								if(!TextUtils.isEmpty(topic)){
									topic=new StringBuilder(topic).append("|").append(tag).toString();
								}else{
									topic=tag;
								}
							}
						}
					}
					ShareHelper.getInstance().startShareActivity(AppContext.getInstance().getCurrentActivity(), 
							topic, 
							item.imgs.content,
							item.sname,
							item.share != null ? item.share.url : "", 
							item.imgs.t.url,
							item.tid);
				}
			});	
			// Opens WorkDetailActivity with the work's tid and uid and the from_square_activity
			// flag set to 1.
			viewHolder.commentLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(), WorkDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tid", item.tid);
					bundle.putString("uid", item.uid);
					bundle.putInt("from_square_activity", 1);
					intent.putExtras(bundle);
					AppContext.getInstance().getCurrentActivity().startActivity(intent);
				}
			});

		}
		return convertView;
	}
	
	/**
	 * Tracks the follow against the uid at selectedPosition. It then parses the response into
	 * FollowResultObject. A parse error leaves the object null, and that case, like a nonzero
	 * errno, shows the failure toast.
	 */
	private AsyncHttpResponseHandler followCallback=new BaseTextResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			((BaseActivity) AppContext.getInstance().getCurrentActivity()).sendTrackingEvent(SessionManager.getInstance().getUid(), "广场", "关注", works.get(selectedPosition).uid+"", null);
			FollowResultObject object=null;
			try {
				object = JSONObject.parseObject(responseString, FollowResultObject.class);
			} catch (JSONException e) {
			}
			if(object!=null&&object.errno==0){
				Toaster.showToast("关注成功。");
				if(object.data!=null&&object.data.size()>0){
					int status = object.data.get(0).type;
					
				}
			}else{
				Toaster.showToast("关注失败。");
			}
		}
		
	};
	
	/**
	 * On success the tracking event reads the selected entry before any removal; after removal,
	 * selectedPosition would point at a different item.
	 */
	private AsyncHttpResponseHandler deleteCallback=new BaseTextResponseHandler(){

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
			Toaster.showToast("删除失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Toaster.showToast("删除成功");
			((BaseActivity) AppContext.getInstance().getCurrentActivity()).sendTrackingEvent(SessionManager.getInstance().getUid(), "广场", "删除", works.get(selectedPosition).tid+"", null);
			// Removes the first work whose tid equals the selected one and posts that tid on the
			// default EventBus so other subscribers can drop it too. The loop stops after one
			// removal.
			for (int i = 0; i < works.size(); i++) {
				if (works.get(i).tid.equals(works.get(selectedPosition).tid)) {
					EventBus.getDefault().post(works.get(i).tid);
					works.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
		
	};
	
	/**
	 * Sends a GET with the followee uid, the current user's uid as follower and the session token;
	 * the response goes to followCallback.
	 */
	private void followUser(String otherUid){
		RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.paintclub.example";
        params.path = "/relation/follow";
        params.putQueryParam("followee_uid", otherUid);
        params.putQueryParam("follower_uid", SessionManager.getInstance().getUid());
        params.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(params, followCallback);
	}
	
	/**
	 * Sends a GET with type "delete", the work's tid and the session token; the response goes to
	 * deleteCallback.
	 */
	private void deleteWork(String tid){
		RequestParams params = new RequestParams();
        params.scheme = "https";
        params.authority = "api.paintclub.example";
        params.path = "/tweet/operate";
        params.putQueryParam("type", "delete");
        params.putQueryParam("tid", tid);
        params.putQueryParam("token", SessionManager.getInstance().getSession());
        HttpRequests.get(params, deleteCallback);
	}

	/**
	 * Adds to the list passed to the constructor, so that same list object grows for the caller as
	 * well.
	 */
	public void appendWorks(ArrayList<Works> works){
		this.works.addAll(works);
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the row's views, looked up once when the row is inflated and reused on every rebind.
	 */
	public class WorkItemViewHolder{
		ImageView badgeView;
		TextView titleView;
		ImageView avatarView;
		TextView nickView;
		TextView subtitleView;
		DynamicHeightImageView picView;
		ImageView vBadge;
		TextView picNumView;//图片张数
		TextView contentView;//content
		TextView footerView;
		TextView timeView;
		View commentLayout;//评论
		TextView commentView;//评论
		View zanLayout;//赞赏
		TextView zanView;//赞赏
		ImageView zanIcon;//赞赏
		ImageView shareIcon; //分享
		LinearLayout shareLayout;
		View spareView;
	}
}
