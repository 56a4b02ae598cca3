/*
 * Follows the app's first start and the guide screen's close paths, printing each screen on the
 * way. The first case goes from the splash ad through the guide to the home tabs, waiting on the
 * backend's request log for each tab's data, then checks that a visitor is sent to log in and that
 * a logged-in student gets the publish menu. The other two start from the guide's last page and
 * from a splash whose guide was already seen.
 */
package com.app.meiyuan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Backend;

/** The app's start, from the launcher, against the stand-in backend. Prints each screen and writes target/screens/. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void splashThenGuideThenHomeTabs() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits until the splash has asked for its ad; the 500 ms idle lets the image draw before
		// the screen is printed.
		Screens.waitFor("the splash ad", () -> backend.log.contains("startpage/get"));
		Screens.idleFor(500);
		Screens.show(splash, "1-splash");
		// Three seconds of idle let the splash timer fire; with no stored version code the timer
		// routes to the guide.
		Screens.idleFor(3000);

		GuideActivity guide = Screens.next(splash, GuideActivity.class);
		Screens.show(guide, "2-guide");
		assertTrue(splash.isFinishing());
		// The guide's last page closes into the home screen.
		View close = null;
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.main_container);
		// Item 3 is the guide's fourth page, its last.
		pager.setCurrentItem(3);
		Screens.idleFor(100);
		// The pager keeps neighbouring pages attached, so several children may hold a close
		// button; only the visible one belongs to the current page, and the loop keeps the last
		// visible match.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i).findViewById(R.id.iv_guide_close);
			if (c != null && c.getVisibility() == View.VISIBLE) {
				close = c;
			}
		}
		close.performClick();

		HomeActivity home = Screens.next(guide, HomeActivity.class);
		Screens.show(home, "3-home");
		Activity articles = Screens.tab(home);
		Screens.waitFor("the articles", () -> backend.log.contains("lecture/get_new"));
		Screens.idleFor(500);
		Screens.show(articles, "4-articles");
		assertTrue(Screens.text(articles), Screens.text(articles).contains("集训画室怎么选"));
		home.findViewById(R.id.home_tab_square).performClick();
		Activity square = Screens.tab(home);
		Screens.waitFor("the square", () -> backend.log.contains("v2_0_1/thread/correctgetnew") && backend.log.contains("v1_2/teacher/get_new"));
		Screens.idleFor(500);
		Screens.show(square, "5-square");
		home.findViewById(R.id.home_tab_material).performClick();
		Activity materials = Screens.tab(home);
		Screens.waitFor("the materials", () -> backend.log.contains("v1_3/material/getnew"));
		Screens.idleFor(500);
		Screens.show(materials, "6-materials");
		assertTrue(Screens.text(materials), Screens.text(materials).contains("老人  侧面"));

		// My page and the publish menu ask a visitor to log in.
		home.findViewById(R.id.home_tab_personal).performClick();
		// Both the personal tab and the centre button send a visitor to the login screen instead
		// of switching.
		Screens.next(home, LoginActivity.class);
		home.findViewById(R.id.home_tab_correct).performClick();
		Screens.next(home, LoginActivity.class);

		// A student's session: the centre button opens the publish menu.
		Screens.loginAs(backend, "101");
		home.findViewById(R.id.home_tab_correct).performClick();
		Screens.idleFor(500);
		Screens.show(home, "7-publish-menu");
		assertEquals(View.VISIBLE, home.findViewById(R.id.publish_view).getVisibility());
		// Logs out so the session opened here does not carry over.
		SessionManager.getInstance().logout(home);
	}

	@Test
	public void aLongDragOnTheGuidesLastPageOpensHomeOnce() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.main_container);
		pager.setCurrentItem(3);
		Screens.idleFor(100);
		// A leftward drag on the last page: down at x 500, then moves to 380 and 300, all at y
		// 300; obtain takes down time, event time, action, x, y and meta state.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 500 }, { MotionEvent.ACTION_MOVE, 380 }, { MotionEvent.ACTION_MOVE, 300 } }) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], 300, 0));
		}
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// A second pending start would mean each move opened home again; the queue must be empty
		// after the first.
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aTappedAdOpensItsPageOnALaterStart() {
		// The guide was seen at this version, so the timer routes to home, or to the ad's page once it is tapped.
		RuntimeEnvironment.getApplication().getSharedPreferences("the_pref", 0).edit().putInt("vercode", 1).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The ad only takes taps once its click listener is set after the ad loads.
		Screens.waitFor("the splash ad", () -> splash.findViewById(R.id.iv_splash_ad).hasOnClickListeners());
		splash.findViewById(R.id.iv_splash_ad).performClick();
		Screens.idleFor(3000);
		WebShellActivity page = Screens.next(splash, WebShellActivity.class);
		// The expected URL is the startpage row's jumpurl with ${server} replaced by the server
		// address held in the system property named by Backend.SETTING.
		assertEquals(backend.table("startpage").get(0).getString("jumpurl").replace("${server}", System.getProperty(Backend.SETTING)),
				page.getIntent().getStringExtra("url"));
	}
}
