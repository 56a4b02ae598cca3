/*
 * Holds no fields; only its type distinguishes an instance.
 */
package com.app.meiyuan.account;

/**
 * 退出登录事件
 */
public class LogoutEvent {

	public LogoutEvent() {
	}
}
