/*
 * A file by path and name with an isManPhoto flag, matched by identity as a map key.
 */
package com.app.meiyuan.bean;

public class CorrectPhotoObject {
	public String filePath;
	public String fileName;
	public boolean isManPhoto;
}
