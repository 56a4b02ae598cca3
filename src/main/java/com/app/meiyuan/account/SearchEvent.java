/*
 * Carries one keyword string in a public field set at construction.
 */
package com.app.meiyuan.account;

public class SearchEvent {
	public String keyword;

	public SearchEvent(String key) {
		keyword = key;
	}
}
