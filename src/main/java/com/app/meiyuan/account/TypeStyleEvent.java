/*
 * Carries a type and a style string; argument t becomes type, s becomes style.
 */
package com.app.meiyuan.account;

public class TypeStyleEvent {

	public TypeStyleEvent(String t, String s) {
		type = t;
		style = s;
	}

	public String type;
	public String style;
}
