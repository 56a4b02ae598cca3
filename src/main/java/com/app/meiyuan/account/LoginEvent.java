/*
 * Holds no fields; only its type distinguishes an instance.
 */
package com.app.meiyuan.account;

/**
 * 登录事件
 */
public class LoginEvent {

	public LoginEvent() {
	}
}
