// Stand-in for Umeng's UMSocialService: sign-in hands back a local identity per platform (System property umeng.<platform>.uid / .name, else one kept on the device), a share completes at once and posts nowhere; the SDK's readable-named services answer locally.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.MultiShareContent;
import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.ShareEntity;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.i;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService implements AuthService {
	private static final n config = new n();
	private final ShareContent entity = new ShareContent();

	public void a(Context context, i platform, SocializeListeners.UMAuthListener listener) {
		listener.a(platform);
		String uid = uid(context, key(platform));
		Bundle value = new Bundle();
		value.putString("uid", uid);
		// The token is just the hex hashCode of the uid, unlike Umeng, whose token comes from the
		// platform.
		value.putString("access_token", token(uid));
		if (platform == i.WEIXIN) {
			value.putString("unionid", uid);
		}
		listener.a(value, platform);
	}

	public void a(Context context, i platform, SocializeListeners.UMDataListener listener) {
		listener.a();
		String uid = uid(context, key(platform));
		// With no name property, the name is the key, an underscore and the uid's last six
		// characters (the whole uid if it is shorter).
		String name = System.getProperty("umeng." + key(platform) + ".name", key(platform) + "_" + uid.substring(Math.max(0, uid.length() - 6)));
		Map<String, Object> info = new HashMap<String, Object>();
		for (String k : new String[] { "profile_image_url", "headimgurl", "location", "description", "province", "city", "msg" }) {
			info.put(k, "");
		}
		info.put("uid", uid);
		info.put("unionid", uid);
		info.put("access_token", token(uid));
		info.put("screen_name", name);
		info.put("nickname", name);
		listener.a(200, info);
	}

	public void a(UMediaObject media) {
		entity.setMedia(media);
	}

	public void a(Context context, i platform, SocializeListeners.SnsPostListener listener) {
		listener.a();
		listener.a(platform, 200, entity);
	}

	public n c() {
		return config;
	}

	public void initialize(Context context, SocializeListeners.SocializeClientListener listener) {
		entity.initialized = true;
		listener.onStart();
		listener.onComplete(200, entity);
	}

	@Override
	public void authorize(Context context, SharePlatform platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		String uid = uid(context, platform.name().toLowerCase());
		Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("access_token", token(uid));
		listener.onComplete(value, platform);
	}

	/**
	 * Posts nothing and never calls its listener, unlike Umeng, which shares to each platform.
	 */
	public void shareToPlatforms(Context context, MultiShareContent content, SocializeListeners.MulStatusListener listener, SharePlatform... platforms) {
	}

	public void setEnabled(Context context, boolean disabled) {
	}

	/**
	 * Never calls its listener, unlike Umeng, which fetches the comments.
	 */
	public void fetchComments(Context context, SocializeListeners.FetchCommetsListener listener, long since) {
	}

	public void getPlatformInfo(Context context, SharePlatform platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, entity);
	}

	public void postShareContent(Context context, ShareEntity shareEntity, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(200, entity);
	}

	public void fetchData(Context context, SocializeListeners.UMDataListener listener) {
		listener.onComplete(200, new HashMap<String, Object>());
	}

	public void fetchPlatformData(Context context, SharePlatform[] platforms, SocializeListeners.UMDataListener listener) {
		Map<String, Object> info = new HashMap<String, Object>();
		for (SharePlatform platform : platforms) {
			info.put(platform.toString(), uid(context, platform.name().toLowerCase()));
		}
		listener.onComplete(200, info);
	}

	private static String key(i platform) {
		return platform.name().toLowerCase();
	}

	private static String token(String uid) {
		return Integer.toHexString(uid.hashCode());
	}

	private static String uid(Context context, String key) {
		String uid = System.getProperty("umeng." + key + ".uid");
		if (uid != null) {
			return uid;
		}
		SharedPreferences prefs = context.getSharedPreferences("umeng_socialize_ids", Context.MODE_PRIVATE);
		uid = prefs.getString(key, null);
		if (uid == null) {
			uid = key + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			prefs.edit().putString(key, uid).commit();
		}
		return uid;
	}
}
