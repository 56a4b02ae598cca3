/*
 * Carries a list of tags, stored by reference from the constructor.
 */
package com.app.meiyuan.account;

import java.util.ArrayList;

public class TagsEvent {
	public ArrayList<String> tags ;
	public TagsEvent(ArrayList<String> t){
		tags=t;
	}
}
