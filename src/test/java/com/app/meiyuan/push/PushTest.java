/*
 * Tests the push handling on the home screen. The first test delivers a push with type 2 and a
 * link to user 103, then checks three effects: the home badge appears, the push counter for type 2
 * reads one, and the application starts the in-app browser on the link. The second test reads user
 * 101's unread-letter counter, logs out, logs in as 103, and expects 103's own count of zero and a
 * hidden badge on the personal page.
 */
package com.app.meiyuan.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.WebShellActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A push sets the badge on the home screen and its link opens the in-app browser. */
public class PushTest extends AppTest {

	@Test
	public void aPushSetsTheBadgeAndOpensItsLink() {
		Screens.loginAs(backend, "103");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Once the unread counts have been fetched, the extra idle lets the badge settle before it
		// is checked as hidden.
		Screens.waitFor("the unread counts", () -> backend.log.contains("info/msgnum"));
		Screens.idleFor(100);
		assertEquals(View.GONE, home.findViewById(R.id.iv_home_mine_red).getVisibility());

		Application app = RuntimeEnvironment.getApplication();
		// The payload's t picks the counter; after this one push, the counter for 2 reads 1.
		XGPushManager.deliverMessage(app, "新通知", "老师点评了你的作品", "{\"t\":2,\"url\":\"" + backend.url("pages/article-406") + "\"}");
		Screens.idleFor(100);
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_home_mine_red).getVisibility());
		assertEquals(1, PushManager.getInstance().getPushObject(2));
		// The link is started from the application, so the intent is read from the application's
		// started activities.
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebShellActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(backend.url("pages/article-406"), page.getStringExtra("url"));
		// The page is told it was opened from a push.
		assertEquals("push", page.getStringExtra("isFromPush"));
	}

	/** After a log-out, the next user's my page shows that user's unread letters, not the last user's. */
	@Test
	public void theNextUserSeesTheirOwnCounts() {
		Screens.loginAs(backend, "101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// User 101 has one unread letter, held under counter 3.
		Screens.waitFor("101's unread letters", () -> Integer.valueOf(1).equals(PushManager.getInstance().getPushObject(3)));
		SessionManager.getInstance().logout(home);
		Screens.loginAs(backend, "103");
		// After the switch, counter 3 must read 103's zero rather than keep 101's one.
		Screens.waitFor("103's unread letters", () -> Integer.valueOf(0).equals(PushManager.getInstance().getPushObject(3)));
		home.findViewById(R.id.home_tab_personal).performClick();
		Activity mine = Screens.tab(home);
		assertEquals(View.GONE, mine.findViewById(R.id.iv_mine_msg_red).getVisibility());
	}
}
