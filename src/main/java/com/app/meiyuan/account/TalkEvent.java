/*
 * Wraps one TalkContent in a public field set at construction.
 */
package com.app.meiyuan.account;

import com.app.meiyuan.bean.TalkObject;

public class TalkEvent {

	public TalkObject.TalkContent talk;
	public TalkEvent(TalkObject.TalkContent content) {
		talk = content;

	}



}
