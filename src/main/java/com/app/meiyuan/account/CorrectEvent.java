/*
 * Wraps one CorrectObject in a public field set by the constructor.
 */
package com.app.meiyuan.account;

import com.app.meiyuan.bean.CorrectObject;

public class CorrectEvent {
	public CorrectEvent(CorrectObject correctObject){
		correct=correctObject;
	}
	public CorrectObject correct;
}
