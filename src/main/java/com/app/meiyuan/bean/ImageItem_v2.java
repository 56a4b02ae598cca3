/*
 * Groups three ImageInfo variants under the one-letter fields n, t and s.
 */
package com.app.meiyuan.bean;

public class ImageItem_v2 {
	public ImageInfo n;
	public ImageInfo t;
	public ImageInfo s;
}
