/*
 * Carries one keyword string in a public field set at construction.
 */
package com.app.meiyuan.account;

public class RecentSearchEvent {
	public RecentSearchEvent(String key) {
		keyword = key;
	}

	public String keyword;
}
