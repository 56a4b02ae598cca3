// Stand-in for Umeng's SocializeListeners: sign-in, profile, share, platform-click, client, login and fetch callbacks; the app's short names and the SDK's readable names both work (a readable callback hands on to the short one where the two take the same arguments).
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.ShareContent;
import com.umeng.socialize.bean.SharePlatform;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.bean.UserInfo;
import com.umeng.socialize.bean.i;
import com.umeng.socialize.bean.o;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;
import java.util.Map;

public class SocializeListeners {

	/**
	 * Each callback here has an empty default body; in the SDK each is abstract and must be
	 * implemented.
	 */
	public interface UMAuthListener {
		default void a(i platform) {
		}

		default void a(Bundle value, i platform) {
		}

		default void a(com.umeng.socialize.a.a_2 e, i platform) {
		}

		default void b(i platform) {
		}

		default void onStart(SharePlatform platform) {
		}

		default void onComplete(Bundle value, SharePlatform platform) {
		}

		default void onError(SocializeException e, SharePlatform platform) {
		}

		default void onCancel(SharePlatform platform) {
		}
	}

	public interface UMDataListener {
		void a();

		void a(int status, Map<String, Object> info);

		default void onComplete(int status, Map<String, Object> info) {
			a(status, info);
		}
	}

	public interface SnsPostListener {
		void a();

		void a(i platform, int eCode, o entity);

		default void onStart() {
			a();
		}

		default void onComplete(SharePlatform platform, int eCode, ShareContent entity) {
		}
	}

	public interface OnSnsPlatformClickListener {
		default void a(Context context, o entity, SnsPostListener listener) {
		}

		default void onClick(Context context, ShareContent entity, SnsPostListener listener) {
		}
	}

	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, ShareContent entity);
	}

	public interface FetchFriendsListener {
		void onStart();

		void onComplete(int status, List<UserInfo> friends);
	}

	public interface FetchUserListener {
		void onStart();

		void onComplete(int status, SocializeUser user);
	}

	public interface LoginListener {
		void onLoginSuccess(SharePlatform platform, boolean isSuccess);

		void onLoginFailed(int status);
	}

	/**
	 * Declares no callbacks in this stub, unlike the SDK's, which reports the start and result of
	 * a fetch.
	 */
	public interface FetchCommetsListener {
	}

	public interface MulStatusListener {
	}
}
