/*
 * Checks that the guide flag is kept per screen name: false before it is marked, true after, and
 * still false for any other name.
 */
package com.app.meiyuan.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidePrefsTest {
	@Test
	public void guideIsShownOnceForEachScreen() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(GuidePrefs.isGuideShown(context, "HomeActivity"));
		GuidePrefs.markGuideShown(context, "HomeActivity");
		assertTrue(GuidePrefs.isGuideShown(context, "HomeActivity"));
		// Keys match exactly: "Home" is not taken as a prefix of "HomeActivity".
		assertFalse(GuidePrefs.isGuideShown(context, "Home"));
	}
}
