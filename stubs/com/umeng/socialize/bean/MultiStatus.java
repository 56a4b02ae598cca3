// Stand-in for the Umeng social SDK: MultiStatus, the status of a post.
package com.umeng.socialize.bean;

public class MultiStatus {
	private final int status;

	public MultiStatus(int status) {
		this.status = status;
	}
}
