/*
 * Wraps a list of strings by reference; getList and setList read and replace that same list
 * object.
 */
package com.app.meiyuan.account;

import java.util.List;

public class StringListHolder {

	private List<String> list;


	public StringListHolder(List<String> l){
		list=l;
	}
	public List<String> getList() {
		return list;
	}
	public void setList(List<String> list) {
		this.list = list;
	}

}
