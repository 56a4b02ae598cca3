/*
 * A duration and a URL, with no errno and not Serializable.
 */
package com.app.meiyuan.bean;

public class CommentResourceObject {
	public int duration;
	public String url;
}
