/*
 * Holds a list of keyword strings, empty rather than null when new.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class SearchCacheObject {
	public ArrayList<String> keywords = new ArrayList<String>();
}
