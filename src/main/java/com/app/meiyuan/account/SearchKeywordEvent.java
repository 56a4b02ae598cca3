/*
 * Carries one keyword string in a public field set at construction.
 */
package com.app.meiyuan.account;

public class SearchKeywordEvent {
	public String keyword;

	public SearchKeywordEvent(String s) {
		keyword = s;
	}
}
