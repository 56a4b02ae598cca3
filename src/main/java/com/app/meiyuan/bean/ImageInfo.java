package com.app.meiyuan.bean;

import java.io.Serializable;

/**
 * An image URL with integer width w and height h; toString prints all three.
 */
public class ImageInfo implements Serializable {
	public String url;
	public int w;
	public int h;

	@Override
	public String toString() {
		return "ImageInfo [url=" + url + ", w=" + w + ", h=" + h + "]";
	}
}
