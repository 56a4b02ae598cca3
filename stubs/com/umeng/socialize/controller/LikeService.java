// Stand-in for the Umeng social SDK: LikeService, liking the entity.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public interface LikeService {
	void toggleLike(Context context, SocializeClientListener listener);

	void addLike(Context context, SocializeClientListener listener);

	void removeLike(Context context, SocializeClientListener listener);
}
