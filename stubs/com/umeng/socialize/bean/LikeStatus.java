// Stand-in for the Umeng social SDK: LikeStatus, sent as its number.
package com.umeng.socialize.bean;

public enum LikeStatus {
	LIKE, UNLIKE;

	@Override
	public String toString() {
		return this == LIKE ? "1" : "0";
	}
}
