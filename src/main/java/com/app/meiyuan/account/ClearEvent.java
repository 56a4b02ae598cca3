/*
 * Holds no fields; only its type distinguishes an instance.
 */
package com.app.meiyuan.account;

public class ClearEvent {
	public ClearEvent(){
		
	}
}
