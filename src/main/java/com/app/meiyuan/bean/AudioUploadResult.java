/*
 * Upload outcome: result is 7 unless assigned, and talkid is a string.
 */
package com.app.meiyuan.bean;

public class AudioUploadResult {
	public int result = 7;
	public String talkid;
}
