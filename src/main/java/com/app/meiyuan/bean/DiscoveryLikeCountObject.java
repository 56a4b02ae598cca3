/*
 * Carries one like count, kept as a string, under data.
 */
package com.app.meiyuan.bean;

public class DiscoveryLikeCountObject extends BaseObject{

	public Data data;
	
	public static class Data {
		
		public String like_count;
		
	}
}
