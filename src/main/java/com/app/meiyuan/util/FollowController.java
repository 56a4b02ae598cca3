/*
 * Binds a follow/unfollow toggle on an ImageView to one other user. followStyled keeps a
 * controller in the view's tag, reusing one that is already there, copies in the uid, state,
 * listener and style, then redraws and sets the click listener. A click reads the controller back
 * from the tag and sends a follow or unfollow GET carrying the session's uid and token. The
 * response callback sets the new state, redraws the image and tells the listener. The image
 * changes only when a response arrives, not at click time.
 */
package com.app.meiyuan.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.FollowResultObject;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;

import org.apache.http.Header;

/**
 * 关注/取消关注的图片按钮控制
 * 
 */
public class FollowController {

	/**
	 * Called with the new state code after each failed request and after each non-empty response.
	 */
	public interface OnFollowStateListener {
		public void onStateChanged(int followState);
	}
	
	private ImageView followImage;
	private String otherUid;
	// 0或3：未关注；1：已关注；2：互相关注
	private int followState = 0;
	private OnFollowStateListener listener;
	/**
	 * Picks the drawable set: true uses follow_b/follow_n, false uses the icon_* images.
	 */
	private boolean textType;
	
	public static void follow(ImageView imageView, String otheruid, int followType, OnFollowStateListener listener) {
		followStyled(imageView, otheruid, followType, listener, false);
	}
	
	/**
	 * Rebinding the same view updates its existing controller in place, so clicks always act on
	 * the latest uid and state passed in.
	 */
	public static void followStyled(ImageView imageView, String otheruid, int followType, OnFollowStateListener listener, boolean style) {
		Object obj = imageView.getTag();
		FollowController controller;
		
		if (obj != null && obj instanceof FollowController) {
			controller = (FollowController)obj;
		}
		else {
			controller = new FollowController();
			imageView.setTag(controller);
		}
		
		controller.followState = followType;
		controller.otherUid = otheruid;
		controller.followImage = imageView;
		controller.listener = listener;
		controller.textType = style;
		
		controller.updateView();
		imageView.setOnClickListener(controller.clickListener);
	}

	private void updateView() {
		if (followImage != null) {
			// Compares against the logged-in uid; a null otherUid never matches, so the button
			// stays visible.
			if (otherUid != null && otherUid.equals(SessionManager.getInstance().getUid())) {
				// 当前登录用户自己，不显示关注按钮
				followImage.setVisibility(View.GONE);
			}
			else {
				followImage.setVisibility(View.VISIBLE);
				
				// A state outside 0–3 keeps the previous image, but the view is still made
				// visible.
				if (0 == followState || 3 == followState) {
					followImage.setImageResource(textType?R.drawable.follow_b:R.drawable.icon_follow);
				}
				else if (1 == followState) {
					followImage.setImageResource(textType?R.drawable.follow_n:R.drawable.icon_followed);
				}
				else if (2 == followState) {
					followImage.setImageResource(textType?R.drawable.follow_n:R.drawable.icon_follow_each);
				}
			}
		}
	}
	
	private void toggleFollow() {
		// States 1 and 2 both unfollow; a value outside 0–3 makes the click do nothing.
		if (followState == 0 || 3 == followState) {
			followUser(otherUid);
		}
		else if (1 == followState) {
			unfollowUser(otherUid);
		}
		else if (2 == followState) {
			unfollowUser(otherUid);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The controller comes from the clicked view's tag, so whichever controller
			// followStyled last stored there handles the click.
			Object obj = v.getTag();
			if (obj != null && obj instanceof FollowController) {
				FollowController controller = (FollowController)obj;
				controller.toggleFollow();
			}
		}
	};
	
	private void followUser(String otherUid) {
		RequestParams requestParams = new RequestParams();
		
		requestParams.scheme = "https";
		requestParams.authority = "api.app.example";
		requestParams.path = "/relation/follow";
		// Sent as query parameters on a GET: the target uid, the current user's uid and the
		// session token.
		requestParams.putQueryParam("followee_uid", otherUid);
		requestParams.putQueryParam("follower_uid", SessionManager.getInstance().getUid());
		requestParams.putQueryParam("token", SessionManager.getInstance().getSession());
		
		HttpRequests.get(requestParams, followCallback);
	}
	
	private void unfollowUser(String otherUid) {
		RequestParams requestParams = new RequestParams();
		
		requestParams.scheme = "https";
		requestParams.authority = "api.app.example";
		requestParams.path = "/relation/unfollow";
		requestParams.putQueryParam("followee_uid", otherUid);
		requestParams.putQueryParam("follower_uid", SessionManager.getInstance().getUid());
		requestParams.putQueryParam("token", SessionManager.getInstance().getSession());
		
		HttpRequests.get(requestParams, unfollowCallback);
	}
	
	private AsyncHttpResponseHandler followCallback = new BaseTextResponseHandler() {
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toaster.showToast("关注失败");
			// Any request failure sets the view back to not followed.
			followState = 0;
			updateView();
			notifyListener();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			// An empty body is ignored: no toast, no redraw and no listener call.
			if (!TextUtils.isEmpty(response)) {
				FollowResultObject result = null;
				try {
					// A parse error leaves result null, which falls into the failure branch below.
					result = JSONObject.parseObject(response, FollowResultObject.class);
				} catch (JSONException e) {
				}
				
				if (result != null && result.errno == 0) {
					Toaster.showToast("关注成功");
					
					if (result.data != null && result.data.size() > 0) {
						// The server's first entry sets the new state, e.g. type 2 when the two
						// users now follow each other; with no data the state falls back to 1.
						followState = result.data.get(0).type;
					}
					else {
						followState = 1;
					}
				}
				else {
					Toaster.showToast("关注失败");
					followState = 0;
				}

				updateView();
				notifyListener();
			}
		}
	};
	
	private AsyncHttpResponseHandler unfollowCallback = new BaseTextResponseHandler() {
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toaster.showToast("取消关注失败");
			// The unfollow did not happen, so mutual (2) stays 2 and any other state becomes plain
			// followed (1).
			followState = (2 == followState) ? 2 : 1;
			updateView();
			notifyListener();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			if (!TextUtils.isEmpty(response)) {
				BaseObject result = null;
				try {
					result = JSONObject.parseObject(response, BaseObject.class);
				} catch (JSONException e) {
				}
				
				if (result != null && result.errno == 0) {
					Toaster.showToast("取消关注成功");
					// Both 1 and 2 go to 0, so the next click sends a follow request.
					followState = 0;
				}
				else {
					Toaster.showToast("取消关注失败");
					followState = (2 == followState) ? 2 : 1;
				}

				updateView();
				notifyListener();
			}
		}
	};
	
	/**
	 * Runs after updateView in every callback, so the listener gets the same state the view now
	 * shows.
	 */
	private void notifyListener() {
		if (listener != null) {
			listener.onStateChanged(followState);
		}
	}
}
