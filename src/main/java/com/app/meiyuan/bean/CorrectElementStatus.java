/*
 * Pairs pending items with upload results: PhtotoStatus maps each CorrectPhotoObject to a
 * PhotoUploadResult, and AudioStatus maps each Pointcmt to an AudioUploadResult.
 * CorrectPhotoObject keys match by identity, since that class overrides neither equals nor
 * hashCode.
 */
package com.app.meiyuan.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class CorrectElementStatus {

	public static class PhtotoStatus {
		public ArrayList<CorrectPhotoObject> photos = new ArrayList<CorrectPhotoObject>();
		public HashMap<CorrectPhotoObject, PhotoUploadResult> photoResults = new HashMap<CorrectPhotoObject, PhotoUploadResult>();
	}

	public static class AudioStatus {
		public ArrayList<Pointcmt> audios = new ArrayList<Pointcmt>();
		public HashMap<Pointcmt, AudioUploadResult> audioResults = new HashMap<Pointcmt, AudioUploadResult>();
	}
}
