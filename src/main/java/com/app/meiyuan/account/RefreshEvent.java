package com.app.meiyuan.account;

/**
 * 刷新事件
 */
public class RefreshEvent {

	public RefreshEvent() {
	}
}
