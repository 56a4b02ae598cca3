package com.app.meiyuan.bean;

public class AudioUploadResult {
	public int result;
	public String talkid;
}
