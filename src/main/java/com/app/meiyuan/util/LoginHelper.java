/*
 * Runs a two-step social sign-in for Sina Weibo, QQ and WeChat through the com.umeng.socialize
 * SDK, using one shared service object. login passes the platform to the service with a
 * UMAuthListener. When that listener's Bundle callback carries a non-empty uid, it builds a
 * SocialLoginInfo and calls fetchUserInfo. fetchUserInfo passes a UMDataListener whose
 * status-and-map callback fills platform-specific fields and then calls LoginListener.onSuccess. A
 * missing uid, the error callback or a non-200 status ends in onFailure instead, tagged with the
 * short name from platformName.
 */
package com.app.meiyuan.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.SocialLoginInfo;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.b_2;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;
import java.util.Set;

/**
 * 社会化登录
 */
public class LoginHelper {

	/**
	 * Short tags passed as the third argument of every LoginListener callback.
	 */
	public static final String PLATFORM_WEIBO = "weibo", PLATFORM_QQ = "qq", PLATFORM_WEIXIN = "weixin";

	private static LoginHelper instance = null;
	private UMSocialService socialService;

	public static LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}

		return instance;
	}

	private LoginHelper() {
		// LoginHelper passes the string com.umeng.login here, while ShareHelper passes
		// com.umeng.share.
		socialService = b_2.a("com.umeng.login");
	}

	public void loginWithSina(Context context, LoginListener listener) {
		login(context, com.umeng.socialize.bean.i.SINA, listener);
	}

	public void loginWithQq(Context context, LoginListener listener) {
		login(context, com.umeng.socialize.bean.i.QQ, listener);
	}

	public void loginWithWeixin(Context context, LoginListener listener) {
		login(context, com.umeng.socialize.bean.i.WEIXIN, listener);
	}

	/**
	 * listener may be null; then the outcome shows only as toasts, because every callback checks
	 * it before use.
	 */
	public void login(final Context context, final com.umeng.socialize.bean.i platform, final LoginListener listener) {
		socialService.a(context, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void a(com.umeng.socialize.bean.i platform) {
			}

			@Override
			public void a(Bundle value, com.umeng.socialize.bean.i platform) {

				// Success needs a non-null Bundle with a non-empty uid. A null bundle or blank uid
				// goes straight to onFailure with "oauth failed: no uid" and no profile request.
				// unionid is copied now and, for WeChat, replaced later from the profile.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					Toaster.showToast("授权成功.");
					SocialLoginInfo obj = new SocialLoginInfo();
					obj.id = value.getString("uid");
					obj.oauth_type = platformName(platform);
					obj.unionid = value.getString("unionid");

					// The chain continues only here, so onSuccess can fire only after both the uid
					// check and the profile status check pass.
					fetchUserInfo(context, platform, obj, listener);
				} else {
					Toaster.showToast("授权失败");

					if (listener != null) {
						listener.onFailure(new Exception("oauth failed: no uid"), platformName(platform));
					}
				}

			}

			@Override
			public void a(com.umeng.socialize.a.a_2 e, com.umeng.socialize.bean.i platform) {
				// The error object's string form is appended to the exception message.
				Toaster.showToast("授权失败");

				if (listener != null) {
					listener.onFailure(new Exception("oauth failed: " + e), platformName(platform));
				}
			}

			@Override
			public void b(com.umeng.socialize.bean.i platform) {
				// This toast uses the context from AppContext rather than the caller's context,
				// unlike the Toaster calls elsewhere.
				Toast.makeText(AppContext.getInstance().getContext(), "授权开始", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void fetchUserInfo(Context context, final com.umeng.socialize.bean.i platform, final SocialLoginInfo obj,
			final LoginListener listener) {
		socialService.a(context, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void a() {
			}

			@Override
			public void a(int status, Map<String, Object> info) {
				// Only status 200 with a non-null map counts; for example, status 500 calls
				// onFailure with "oauth failed: 500".
				if (status == 200 && info != null) {
					Bundle bundle = new Bundle();
					final Set<String> keys = info.keySet();
					for (String key : keys) {
						bundle.putString(key, info.get(key).toString());
					}

					// Each platform reports its profile under different keys, and the casts assume
					// String values. Sina takes access_token from the profile, while QQ and WeChat
					// set it to an empty string.
					if (platform == com.umeng.socialize.bean.i.SINA) {
						obj.access_token = (String) info.get("access_token");
						obj.location = (String) info.get("location");
						obj.description = (String) info.get("description");
						obj.screen_name = (String) info.get("screen_name");
						obj.profile_image_url = (String) info.get("profile_image_url");
					} else if (platform == com.umeng.socialize.bean.i.QQ) {
						obj.access_token = "";
						// String concatenation with no separator, e.g. province "Guangdong" and
						// city "Shenzhen" give "GuangdongShenzhen". A null part contributes the
						// text "null".
						obj.location = (String) info.get("province") + (String) info.get("city");
						obj.description = (String) info.get("msg");
						obj.screen_name = (String) info.get("screen_name");
						obj.profile_image_url = (String) info.get("profile_image_url");
					} else if (platform == com.umeng.socialize.bean.i.WEIXIN) {
						// WeChat supplies no location or description, so those fields stay at
						// whatever SocialLoginInfo starts with.
						obj.access_token = "";
						obj.screen_name = (String) info.get("nickname");
						obj.profile_image_url = (String) info.get("headimgurl");
						obj.unionid = (String) info.get("unionid");
					}

					if (listener != null) {
						listener.onSuccess(obj, platformName(platform));
					}
				} else {
					if (listener != null) {
						listener.onFailure(new Exception("oauth failed: " + status), platformName(platform));
					}
				}
			}
		});
	}

	/**
	 * 还是把第三方名字转换下
	 * 
	 * @param platform
	 * @return
	 */
	private String platformName(com.umeng.socialize.bean.i platform) {
		// Any platform other than these three maps to an empty string.
		return platform == com.umeng.socialize.bean.i.SINA ? PLATFORM_WEIBO
				: platform == com.umeng.socialize.bean.i.QQ ? PLATFORM_QQ
						: platform == com.umeng.socialize.bean.i.WEIXIN ? PLATFORM_WEIXIN : "";
	}

	public interface LoginListener {
		public void onSuccess(SocialLoginInfo info, String third);

		public void onFailure(Exception e, String third);
	}
}
