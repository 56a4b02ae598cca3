/*
 * Paired with a CorrectPhotoObject in PhtotoStatus; result starts at 0, unlike AudioUploadResult.
 */
package com.app.meiyuan.bean;

public class PhotoUploadResult {
	public int result;
	public String rid;
}
