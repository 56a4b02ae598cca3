/*
 * Holds one constant, a name string for a preferences file.
 */
package com.app.meiyuan.util;

public class PrefKeys {
	public static final String PREF_NAME = "the_pref";
}
