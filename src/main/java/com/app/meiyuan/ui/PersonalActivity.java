/*
 * Shows the signed-in user's profile page: name, avatar, intro, follow counts, badges and
 * unread-count dots, plus entries that open other screens. Profile fields come from
 * SessionManager's cached user data and are redrawn by showUserInfo whenever a UserInfoEvent
 * arrives while the activity is resumed. Changing the avatar runs as a chain: PhotoPicker, given
 * this activity as its PhotoHost, works with photoPaths; onResume's refreshPhotos uploads the
 * first path; uploadHandler passes the server's photo data to modifyAvatar; and
 * modifyAvatarHandler asks SessionManager to fetch user info again. Unread counts for three push
 * keys are read from PushManager on resume and on matching push events, and cleared when their
 * entry is opened.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.account.UserInfoEvent;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.BaseObject;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.bean.UserPhotoObject;
import com.app.meiyuan.image.ImageBlurer;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.push.PushEventObject;
import com.app.meiyuan.push.PushManager;
import com.app.meiyuan.util.KindIconHelper;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.PhotoPicker;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PersonalActivity extends BaseActivity implements OnClickListener,
		PhotoPicker.PhotoHost {

	ImageView avatarView;
	ImageView verifyBadgeView;
	ImageView redpenIcon;
	View headLayout;
	TextView nameView;
	TextView introView;
	TextView msgRedDot;
	TextView sysRedDot;
	TextView correctRedDot;
	TextView attentionNumView;
	TextView fansNumView;

	LinearLayout placeholderLayoutA;
	LinearLayout placeholderLayoutB;
	LinearLayout checkLayout;

	/**
	 * Stops the same picked photo from being uploaded twice; set when an upload starts, reset by
	 * onActivityResult, and saved across recreation together with photoPaths.
	 */
	boolean hasCheckedPhoto = false;
	ArrayList<String> photoPaths = new ArrayList<String>();
	PhotoPicker photoPicker = null;

	/**
	 * First step of the avatar change: on errno 0 the returned photo data is reserialized to JSON
	 * and handed to modifyAvatar; on a failed request or an error reply, user info is fetched
	 * again instead.
	 */
	private AsyncHttpResponseHandler uploadHandler = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toaster.showToast("发布失败");
			SessionManager.getInstance().fetchUserInfo();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				UserPhotoObject obj = null;
				try {
					obj = JSONObject.parseObject(responseString,
							UserPhotoObject.class);
				} catch (JSONException e) {

				}

				if (obj != null && obj.errno == 0) {
					modifyAvatar(JSONObject.toJSONString(obj.data));
				} else {
					Toaster.showToast("修改头像失败");
					SessionManager.getInstance().fetchUserInfo();
				}
			}

		}
	};

	/**
	 * Second step: reports the result and then refetches user info in every case, including an
	 * empty body.
	 */
	private AsyncHttpResponseHandler modifyAvatarHandler = new BaseTextResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toaster.showToast("修改头像失败");
			SessionManager.getInstance().fetchUserInfo();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				BaseObject obj = null;

				try {
					obj = JSONObject
							.parseObject(responseString, BaseObject.class);
				} catch (JSONException e) {

				}

				if (obj != null && obj.errno == 0) {
					Toaster.showToast("修改头像成功");
				} else {
					Toaster.showToast("修改头像失败");
				}
			}

			SessionManager.getInstance().fetchUserInfo();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().set("&cd", "我");
		setContentView(R.layout.activity_personal);
		initViews();
		showUserInfo(SessionManager.getInstance().getUserData());
		// Restores the picked paths and the upload flag that onSaveInstanceState stored, so a
		// photo picked before the activity was recreated can still be uploaded by onResume.
		if (savedInstanceState != null) {
			photoPaths = (ArrayList<String>) savedInstanceState
					.getSerializable("photo");
			hasCheckedPhoto = savedInstanceState
					.getBoolean("has_check_photo");
		}
		photoPicker = new PhotoPicker(this);
		SessionManager.getInstance().fetchUserInfo();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("我的");
		findViewById(R.id.rl_mine_head).setOnClickListener(this);
		findViewById(R.id.ll_mine_public).setOnClickListener(this);
		findViewById(R.id.ll_mine_fav).setOnClickListener(this);
		checkLayout = (LinearLayout) findViewById(R.id.ll_mine_check);
		checkLayout.setOnClickListener(this);
		findViewById(R.id.ll_mine_msg).setOnClickListener(this);
		findViewById(R.id.ll_mine_group).setOnClickListener(this);
		findViewById(R.id.ll_mine_notif).setOnClickListener(this);
		findViewById(R.id.ll_mine_setting).setOnClickListener(this);
		findViewById(R.id.ll_mine_ziliao).setOnClickListener(this);
		findViewById(R.id.ly_attention).setOnClickListener(this);
		findViewById(R.id.ly_fans).setOnClickListener(this);
		introView = (TextView) findViewById(R.id.tv_intro);
		verifyBadgeView = (ImageView) findViewById(R.id.iv_mine_cam);
		redpenIcon = (ImageView) findViewById(R.id.iv_redpen);
		nameView = (TextView) findViewById(R.id.tv_mine_name);
		attentionNumView = (TextView) findViewById(R.id.attention_num);
		fansNumView = (TextView) findViewById(R.id.fans_num);
		avatarView = (ImageView) findViewById(R.id.iv_mine_photo);
		avatarView.setOnClickListener(this);
		msgRedDot = (TextView) findViewById(R.id.iv_mine_msg_red);
		sysRedDot = (TextView) findViewById(R.id.iv_mine_sys_red);
		correctRedDot = (TextView) findViewById(R.id.iv_mine_correct_red);
		headLayout = findViewById(R.id.rl_mine_head);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the picker has handled the result, clearing hasCheckedPhoto lets the next
		// onResume's refreshPhotos upload a newly picked photo.
		photoPicker.handleActivityResult(requestCode, resultCode, data, true);
		hasCheckedPhoto = false;
	}

	/**
	 * Null data skips the name, avatar, intro and counts, but the badge and feature-flag blocks
	 * below read SessionManager directly and still run when it holds user data.
	 */
	private void showUserInfo(UserInfoObject.UserInfoContent data) {
		if (data != null) {
			// Emoji codes in the screen name are converted to Unicode, then EmojiSpanBuilder turns
			// them into spans for display.
			String emojiString = EmojiParser.getInstance(AppContext.getInstance().getContext())
					.toUnicode(data.sname);
			SpannableString spannableString = EmojiSpanBuilder.build(
					AppContext.getInstance().getContext(), emojiString);
			nameView.setText(spannableString);
			if (!TextUtils.isEmpty(data.avatar)) {
				// The tag holds the URL last displayed, so repeated user-info events carrying the
				// same avatar don't reload the image.
				if (!data.avatar.equals(avatarView.getTag())) {
					avatarView.setTag(data.avatar);
					ImageLoader.getInstance().displayImage(data.avatar,
							avatarView, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view,
										Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}

			} else {
				avatarView.setImageResource(R.drawable.user_default);
			}

			// These three fields come from SessionManager's cached data rather than from the data
			// argument.
			introView.setText(SessionManager.getInstance().getUserData().intro);
			attentionNumView.setText(SessionManager.getInstance()
					.getUserData().followee_num);
			fansNumView.setText(SessionManager.getInstance().getUserData().follower_num);
		}

		if (SessionManager.getInstance().getUserData() != null) {
			KindIconHelper.setKindIconVisibility(verifyBadgeView,
					SessionManager.getInstance().getUserData().professionid,
					SessionManager.getInstance().getUserData().ukind,
					SessionManager
							.getInstance().getUserData().ukind_verify);
		}
		if (SessionManager.getInstance().getUserData() == null) {
			return;
		}
		// Bit 0 of featureflag controls the red-pen icon; for example 5 (binary 101) shows it and
		// 4 (binary 100) hides it.
		if ((SessionManager.getInstance().getUserData().featureflag & 1)== 1) {
			redpenIcon.setVisibility(View.VISIBLE);
		} else {
			redpenIcon.setVisibility(View.GONE);
		}

		// The check entry is shown whenever bit 0 is set; with bit 0 clear it is shown only when
		// ukind is 0. So featureflag 4 with ukind 2 hides it, while featureflag 5 shows it for any
		// ukind.
		if ((SessionManager.getInstance().getUserData().featureflag & 1)== 0) {
			if (SessionManager.getInstance().getUserData().ukind == 0) {
				checkLayout.setVisibility(View.VISIBLE);
			} else {
				checkLayout.setVisibility(View.GONE);
			}
		} else if ((SessionManager.getInstance().getUserData().featureflag & 1)== 1) {
			checkLayout.setVisibility(View.VISIBLE);
		} else {
			checkLayout.setVisibility(View.GONE);
		}
		
	}

	private void applyBlurBackground(Bitmap loadedImage) {
		if (loadedImage != null) {
			Bitmap rawImage = loadedImage;
			Bitmap blured = ImageBlurer.blur(rawImage, 5, false);

			if (blured != null) {
				headLayout.setBackgroundDrawable(new BitmapDrawable(blured));
			}
		}
	}

	/**
	 * Each push key is read on its own: a missing object leaves its dot untouched, a positive
	 * count shows the number, and zero or less hides the dot. Keys 3, 2 and 4 feed the message,
	 * system and correction dots, the same keys onClick clears. The stored objects are cast to
	 * Integer, so these keys must hold Integer values.
	 */
	public void refreshRedDots() {
		// 消息
		Object msgObject = PushManager.getInstance().getPushObject(3);
		if (msgObject != null) {
			int msgNum = (Integer) msgObject;

			if (msgNum > 0) {
				msgRedDot.setVisibility(View.VISIBLE);
				msgRedDot.setText(Integer.toString(msgNum));
			} else {
				msgRedDot.setVisibility(View.GONE);
			}
		}
		// 系统消息
		Object sysObject = PushManager.getInstance().getPushObject(2);
		if (sysObject != null) {
			int msgNum = (Integer) sysObject;

			if (msgNum > 0) {
				sysRedDot.setVisibility(View.VISIBLE);
				sysRedDot.setText(Integer.toString(msgNum));
			} else {
				sysRedDot.setVisibility(View.GONE);
			}
		}
		// 批改
		Object correctObject = PushManager.getInstance().getPushObject(4);
		if (correctObject != null) {
			int correctNum = (Integer) correctObject;

			if (correctNum > 0) {
				correctRedDot.setVisibility(View.VISIBLE);
				correctRedDot.setText(Integer.toString(correctNum));
			} else {
				correctRedDot.setVisibility(View.GONE);
			}
		}
	}

	public void onEventMainThread(UserInfoEvent event) {
		showUserInfo(event.userInfo);
	}

	/**
	 * Only push events of types 3, 2 and 4, the keys the dots show, trigger a refresh; other types
	 * are ignored.
	 */
	public void onEventMainThread(PushEventObject event) {
		if (event.object != null && (event.object.t == 3
				|| event.object.t == 2
				|| event.object.t == 4)) {
			refreshRedDots();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits event delivery to the resumed
		// activity, so the dots and photos are refreshed directly on each resume.
		EventBus.getDefault().register(this);
		refreshRedDots();
		// When refreshPhotos starts an upload, the upload handlers fetch user info once the
		// request ends, so the fetch here happens only when no upload was started.
		boolean ret = refreshPhotos();

		if (!ret) {
			SessionManager.getInstance().fetchUserInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photo", photoPaths);
		outState.putSerializable("has_check_photo", hasCheckedPhoto);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the user's own home page with the uid, kind and verification state from the
		// session's cached data.
		case R.id.rl_mine_head:
			Navigator
					.openUserHome(
							AppContext.getInstance().getContext(),
							SessionManager.getInstance().getUserData().uid,
							SessionManager.getInstance().getUserData().ukind,
							SessionManager.getInstance().getUserData().ukind_verify);
			break;
		case R.id.iv_mine_photo:
			photoPicker.showPhotoOptions(0);
			break;
		case R.id.ly_attention:
			/*我的关注*/
			intent = new Intent();
			intent.setClass(PersonalActivity.this, MyFollowActivity.class);
			intent.putExtra("uid", SessionManager.getInstance().getUid());
			startActivity(intent);
			break;
		case R.id.ly_fans:
			/*我的粉丝*/
			intent = new Intent();
			intent.setClass(PersonalActivity.this, MyFansActivity.class);
			intent.putExtra("uid", SessionManager.getInstance().getUid());
			startActivity(intent);
			break;
		case R.id.ll_mine_public:
			/*我的发布*/
			intent = new Intent();
			intent.setClass(PersonalActivity.this, MyPublicActivity.class);
			intent.putExtra("uid", SessionManager.getInstance().getUserData().uid);
			startActivity(intent);
			break;
		case R.id.ll_mine_check:
			/*批改*/
			PushManager.getInstance().removePushObject(4);
			correctRedDot.setText("0");
			correctRedDot.setVisibility(View.GONE);
			intent = new Intent();
			intent.setClass(PersonalActivity.this, MyCorrectionActivity2.class);
			startActivity(intent);
			break;
		case R.id.ll_mine_fav:
			/*收藏*/
			intent = new Intent();
			intent.setClass(PersonalActivity.this, MyCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_mine_msg:
			/*消息*/
			PushManager.getInstance().removePushObject(3);
			msgRedDot.setText("0");
			msgRedDot.setVisibility(View.GONE);
			intent = new Intent();
			intent.setClass(PersonalActivity.this, LetterListActivity.class);
			startActivity(intent);

			break;
		case R.id.ll_mine_notif:
			/*通知中心*/
			PushManager.getInstance().removePushObject(2);
			sysRedDot.setText("0");
			sysRedDot.setVisibility(View.GONE);
			intent = new Intent();
			intent.setClass(PersonalActivity.this, SystemMsgListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_mine_group:
			/*小组*/
			intent = new Intent();
			intent.setClass(PersonalActivity.this, GroupListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_mine_ziliao:
			/*个人资料*/
			startActivityForClass(ModifyUserInfoActivity.class);
			break;
		case R.id.ll_mine_setting:
			/*设置*/
			intent = new Intent();
			intent.setClass(PersonalActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public List<String> getPhotos() {
		return photoPaths;
	}

	// 如果有照片上传：true，没有：false
	@Override
	public boolean refreshPhotos() {
		// Only the first path is used. With a path present and hasCheckedPhoto false, the upload
		// starts and true is returned; with the flag already set, nothing is uploaded and false is
		// returned. Either way that photo is decoded straight into the avatar view as a local
		// preview and the list is emptied, so a later resume finds nothing to upload.
		boolean ret = false;

		if (photoPaths.size() == 0) {
			// 没有图片
			ret = false;
		} else {
			if (!hasCheckedPhoto) {
				hasCheckedPhoto = true;
				uploadAvatar(new File(photoPaths.get(0)));
				ret = true;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(0));
			avatarView.setImageBitmap(bitmap);
			photoPaths.clear();
		}
		return ret;
	}

	/**
	 * Posts the file under the field name file, with uid and the session token as query
	 * parameters; the reply goes to uploadHandler.
	 */
	private void uploadAvatar(File photo) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.app.example";
		builder.path = "/upload/user_pic";
		builder.putQueryParam("uid", SessionManager.getInstance().getUid());
		builder.putQueryParam("token", SessionManager.getInstance()
				.getSession());
		builder.putFile("file", photo);
		HttpRequests.post(builder, uploadHandler);
	}

	/**
	 * Puts the uploaded photo's JSON in the avatar field of the POST body, with uid and the
	 * session token, here named bw_token rather than token as in uploadAvatar.
	 */
	private void modifyAvatar(String remotePhotoJson) {
		RequestParams builder = new RequestParams();
		builder.scheme = "https";
		builder.authority = "api.app.example";
		builder.path = "/user/modify_user_info";
		builder.putBodyParam("uid", SessionManager.getInstance().getUid());
		builder.putBodyParam("bw_token", SessionManager.getInstance()
				.getSession());
		builder.putBodyParam("avatar", remotePhotoJson);
		HttpRequests.post(builder, modifyAvatarHandler);
	}
}
