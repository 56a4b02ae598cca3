/*
 * Records which named screens have shown their guide, as one '|'-joined string under a single key
 * in the my_pref shared preferences. The mark and record methods append a name. The check methods
 * split the string and compare names ignoring case. Each pair of methods does the same work.
 */
package com.app.meiyuan.util;

import android.content.Context;

/**
 * 
 * 引导页面记录。
 * 
 */
public class GuidePrefs {

	public static final String PREF_NAME = "my_pref";
	private static final String GUIDE_KEY = "guide_activity";
	
	/**
	 * 是否展示过引导页。是不是第一次登陆此页面。
	 */
	public static boolean isGuideShown(Context context, String activityName) {
		// A null context, or a null or empty name, counts as not shown.
		if (context == null || activityName == null || "".equalsIgnoreCase(activityName))
			return false;
		String commentString = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(GUIDE_KEY, "");
		// E.g. a stored '|Main|Home' splits into '', 'Main', 'Home'; the leading empty piece never
		// matches because empty names are rejected above.
		String[] stringArray = commentString.split("\\|");
		for (String string : stringArray) {
			if (activityName.equalsIgnoreCase(string)) {
				return true;
			}
		}
		return false;
	}

	public static void markGuideShown(Context context, String activityName) {
		if (context == null || activityName == null || "".equalsIgnoreCase(activityName))
			return ;
		String commentString = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(GUIDE_KEY, "");
		StringBuilder stringBuilder = new StringBuilder(commentString);
		// Appends without checking for an existing entry, so marking twice stores the name twice;
		// the check still returns true either way.
		stringBuilder.append("|").append(activityName);
		// commit writes synchronously before the method returns.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(GUIDE_KEY, stringBuilder.toString()).commit();
	}
	
	/**
	 * Same inputs, check and result as isGuideShown.
	 */
	public static boolean hasSeenGuide(Context context, String activityName) { 
		if (context == null || activityName == null || "".equalsIgnoreCase(activityName))
			return false;
		String commentString = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(GUIDE_KEY, "");
		String[] stringArray = commentString.split("\\|");
		for (String string : stringArray) {
			if (activityName.equalsIgnoreCase(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same append-and-commit as markGuideShown.
	 */
	public static void recordGuideShown(Context context, String activityName) {
		if (context == null || activityName == null || "".equalsIgnoreCase(activityName))
			return ;
		String commentString = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(GUIDE_KEY, "");
		StringBuilder stringBuilder = new StringBuilder(commentString);
		stringBuilder.append("|").append(activityName);
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(GUIDE_KEY, stringBuilder.toString()).commit();
	}
}
