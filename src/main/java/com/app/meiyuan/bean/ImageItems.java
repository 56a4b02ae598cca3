/*
 * Pairs two plain strings, rid and url, with no accessors.
 */
package com.app.meiyuan.bean;

public class ImageItems {
		public String rid;
		public String url;
	}
