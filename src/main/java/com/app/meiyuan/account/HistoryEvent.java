/*
 * Carries one keyword string in a public field set at construction.
 */
package com.app.meiyuan.account;

public class HistoryEvent {
	public HistoryEvent(String key) {
		keyword = key;
	}

	public String keyword;
}
