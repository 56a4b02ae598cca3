// Stand-in for the Umeng social SDK: SocializeConfig under its readable name; keeps the selected platform and the registered share listeners and tells them of a share.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class ShareSession extends n {
	private static final ShareSession instance = new ShareSession();
	private static SharePlatform selected;

	public static ShareSession getInstance() {
		return instance;
	}

	public static void setSelectedPlatform(SharePlatform platform) {
		selected = platform;
	}

	public static void setPlatform(SharePlatform platform) {
		selected = platform;
	}

	public void registerListener(SnsPostListener listener) {
		b(listener);
	}

	public void setListener(SnsPostListener listener) {
		b(listener);
	}

	public void notifyStart(Class<?> type) {
		for (SnsPostListener listener : listeners) {
			if (type.isInstance(listener)) {
				listener.onStart();
			}
		}
	}

	public void notifyComplete(Class<?> type, SharePlatform platform, int eCode, ShareContent entity) {
		for (SnsPostListener listener : listeners) {
			if (type.isInstance(listener)) {
				listener.onComplete(platform, eCode, entity);
			}
		}
	}

	public boolean isSyncUserCenter() {
		return false;
	}
}
