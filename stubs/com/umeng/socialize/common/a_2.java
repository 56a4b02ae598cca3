// Stand-in for the Umeng social SDK: the image suffixes a share may carry and the format of image bytes by their signature.
package com.umeng.socialize.common;

public class a_2 {
	public static final String[] m = { "jpeg", "jpg", "png", "gif", "bmp" };

	public static String a(byte[] data) {
		if (data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
			return "png";
		}
		if (data.length > 2 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
			return "gif";
		}
		if (data.length > 1 && data[0] == 'B' && data[1] == 'M') {
			return "bmp";
		}
		return "jpeg";
	}
}
