/*
 * Carries an immutable left flag; the no-argument constructor sets it false.
 */
package com.app.meiyuan.account;

/**
 * 刷新事件
 */
public class RefreshEvent {
	public final boolean left;

	public RefreshEvent() {
		this(false);
	}

	public RefreshEvent(boolean left) {
		this.left = left;
	}
}
