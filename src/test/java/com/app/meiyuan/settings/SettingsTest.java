/*
 * Walks from the home screen's personal tab into the settings screen and through each of its
 * entries against the backend. settings reaches the screen the way a user does; notifications
 * opens the notification screen and waits until the server's stored choices are applied to its
 * checkboxes. The single test saves new notification choices, reopens the screen to see them come
 * back, checks the URLs the rule, disclaimer and about pages load, clears the cache, opens
 * feedback and password change, and logs out. count reads the backend's request log, so the waits
 * depend on the exact paths the app requests.
 */
package com.app.meiyuan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.ui.AboutUsActivity;
import com.app.meiyuan.ui.GoldRuleActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.NotifSetActivity;
import com.app.meiyuan.ui.RePasswordActivity;
import com.app.meiyuan.ui.SettingActivity;
import com.app.meiyuan.ui.TalkActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/** The settings screen from my page: notifications, the rules and about pages, clearing the cache, feedback, password, log out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTest {

	/**
	 * Logs in as uid first, because the personal tab only opens my page for a logged-in user; a
	 * visitor would be sent to the login screen instead.
	 */
	static SettingActivity settings(Backend backend, String uid) {
		Screens.loginAs(backend, uid);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_personal).performClick();
		Activity me = Screens.tab(home);
		me.findViewById(R.id.ll_mine_setting).performClick();
		return Screens.next(me, SettingActivity.class);
	}

	/**
	 * asked is the number of push/get_config requests logged when the screen opened; the wait
	 * passes only while no further fetch has been logged and the friend box is checked, that is,
	 * once the fetched choices are on screen.
	 */
	NotifSetActivity notifications(SettingActivity set) {
		set.findViewById(R.id.ll_set_noti).performClick();
		NotifSetActivity n = Screens.next(set, NotifSetActivity.class);
		int asked = count("push/get_config");
		Screens.waitFor("the settings", () -> count("push/get_config") == asked && ((CheckBox) n.findViewById(R.id.csb_notif_friend)).isChecked());
		return n;
	}

	/**
	 * Counts exact matches only, so "push/get_config" does not also count longer paths that
	 * contain it.
	 */
	int count(String path) {
		return (int) backend.log.stream().filter(path::equals).count();
	}

	boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void settingsReachEachPageKeepNotificationChoicesAndLogOut() throws Exception {
		SettingActivity set = settings(backend, "101");
		Screens.show(set, "31-settings");

		NotifSetActivity notif = notifications(set);
		// The defaults from the server have praise, system and comment notifications all on.
		assertTrue(checked(notif, R.id.csb_notif_praise) && checked(notif, R.id.csb_notif_sysmsg) && checked(notif, R.id.csb_notif_comm));
		// Turning praise and system messages off, then tapping the title bar's right button,
		// saves; the stored row holds 0 for zan_notify and sys_notify and 1 for comment_notify.
		notif.findViewById(R.id.csb_notif_praise).performClick();
		notif.findViewById(R.id.csb_notif_sysmsg).performClick();
		notif.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("the save", () -> "设置成功。".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject saved = backend.table("push_configs").get(0);
		assertEquals("101", saved.getString("uid"));
		assertEquals(0, saved.getIntValue("zan_notify"));
		assertEquals(0, saved.getIntValue("sys_notify"));
		assertEquals(1, saved.getIntValue("comment_notify"));
		// Reopening fetches the choices again, so the unchecked boxes prove the server copy is
		// read back, not a value kept in the screen.
		NotifSetActivity again = notifications(set);
		Screens.show(again, "31-notifications");
		assertFalse(checked(again, R.id.csb_notif_praise) || checked(again, R.id.csb_notif_sysmsg));
		assertTrue(checked(again, R.id.csb_notif_comm) && checked(again, R.id.csb_notif_msg));

		set.findViewById(R.id.ll_set_rule).performClick();
		GoldRuleActivity rule = Screens.next(set, GoldRuleActivity.class);
		// The rule page's URL carries the session's token and the user id as se_id, here token-101
		// and 101.
		assertTrue(shadowOf((WebView) rule.findViewById(R.id.wv_setting_comman)).getLastLoadedUrl().endsWith("?token=token-101&se_id=101"));
		// The token travels only over TLS.
		assertTrue(shadowOf((WebView) rule.findViewById(R.id.wv_setting_comman)).getLastLoadedUrl().startsWith("https://"));
		set.findViewById(R.id.ll_set_disclaimer).performClick();
		AboutUsActivity disclaimer = Screens.next(set, AboutUsActivity.class);
		assertTrue(Screens.text(disclaimer).contains("免责声明"));
		assertTrue(shadowOf((WebView) disclaimer.findViewById(R.id.wv_setting_comman)).getLastLoadedUrl().endsWith("disclaimer.html"));
		set.findViewById(R.id.ll_set_about).performClick();
		AboutUsActivity about = Screens.next(set, AboutUsActivity.class);
		assertTrue(Screens.text(about).contains("关于我们"));
		assertTrue(shadowOf((WebView) about.findViewById(R.id.wv_setting_comman)).getLastLoadedUrl().endsWith("about.html"));

		// A file two folders deep under files/cache shows the clear removes the whole cache tree,
		// not just its top-level files.
		File kept = new File(set.getFilesDir(), "cache/a/b.tmp");
		kept.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(kept)) {
			out.write(1);
		}
		set.findViewById(R.id.ll_set_clear).performClick();
		assertFalse(new File(set.getFilesDir(), "cache").exists());
		// Only the cache folder goes; the files directory itself stays.
		assertTrue(set.getFilesDir().exists());
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.ll_set_update).performClick();
		set.findViewById(R.id.ll_set_record).performClick();
		Intent feedback = shadowOf(set).getNextStartedActivity();
		assertEquals(TalkActivity.class.getName(), feedback.getComponent().getClassName());
		// Feedback is a chat screen with the uid "3".
		assertEquals("3", feedback.getStringExtra("his_uid"));
		set.findViewById(R.id.ll_set_admin).performClick();
		assertEquals(RePasswordActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		// Log out ends the session and closes the settings screen.
		set.findViewById(R.id.ll_set_exit).performClick();
		assertFalse(SessionManager.getInstance().isLoggedIn());
		assertTrue(set.isFinishing());
	}
}
