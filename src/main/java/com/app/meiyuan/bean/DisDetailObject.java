/*
 * Wraps a single WorksListItemObject, under data.content, as one detail response.
 */
package com.app.meiyuan.bean;

public class DisDetailObject extends BaseObject {

	public DisDetailData data;

	public static class DisDetailData {

		public WorksListItemObject content;
	}

}
