/*
 * Pairs a picked image's path with a boolean crop flag, exposed both as public fields and through
 * getters and setters.
 */
package com.app.meiyuan.bean;

public class ChosePhotoObject {
	public String imgPath;
	public boolean isCrop;
	
	
	
	public ChosePhotoObject(String imgPath, boolean isCrop) {
		super();
		this.imgPath = imgPath;
		this.isCrop = isCrop;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public boolean isCrop() {
		return isCrop;
	}
	public void setCrop(boolean isCrop) {
		this.isCrop = isCrop;
	}
	
	

}
