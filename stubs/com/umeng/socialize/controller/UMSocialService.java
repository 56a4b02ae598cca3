// Stand-in for Umeng's UMSocialService: sign-in hands back a local identity per platform (System property umeng.<platform>.uid / .name, else one kept on the device), a share completes at once and posts nowhere.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.socialize.bean.i;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.bean.o;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	private static final n config = new n();
	private final o entity = new o();

	public void a(Context context, i platform, SocializeListeners.UMAuthListener listener) {
		listener.a(platform);
		String uid = uid(context, platform);
		Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("access_token", token(uid));
		if (platform == i.WEIXIN) {
			value.putString("unionid", uid);
		}
		listener.a(value, platform);
	}

	public void a(Context context, i platform, SocializeListeners.UMDataListener listener) {
		listener.a();
		String uid = uid(context, platform);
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

	private static String key(i platform) {
		return platform.name().toLowerCase();
	}

	private static String token(String uid) {
		return Integer.toHexString(uid.hashCode());
	}

	private static String uid(Context context, i platform) {
		String uid = System.getProperty("umeng." + key(platform) + ".uid");
		if (uid != null) {
			return uid;
		}
		SharedPreferences prefs = context.getSharedPreferences("umeng_socialize_ids", Context.MODE_PRIVATE);
		uid = prefs.getString(key(platform), null);
		if (uid == null) {
			uid = key(platform) + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			prefs.edit().putString(key(platform), uid).commit();
		}
		return uid;
	}
}
