/*
 * Holds a list of TopImage entries whose single ImgUrl field has package-private access, so only
 * code in this package can read it.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;

public class HeaderImgObject extends BaseObject {

	public static class Data {
		public ArrayList<TopImage> topimage;
	}

	public static class TopImage {
		String ImgUrl;
	}

	public Data data;

}
