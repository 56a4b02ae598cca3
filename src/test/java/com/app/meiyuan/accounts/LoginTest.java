package com.app.meiyuan.accounts;

import static com.app.meiyuan.accounts.Hands.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.LoginActivity;
import com.app.meiyuan.ui.PersonalActivity;
import com.app.meiyuan.ui.SettingActivity;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

/** Log in with phone and password, the session kept across starts, log out, a lost session sends the user to log in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AppTest {

	/**
	 * Types the phone and password, taps log-in, and waits until the backend has logged the
	 * request and the screen has either finished or shown a toast. The wait covers both outcomes,
	 * so tests of success and of refusal can share it.
	 */
	static LoginActivity login(HomeActivity home, Backend backend, String phone, String pass) {
		home.findViewById(R.id.home_tab_personal).performClick();
		LoginActivity login = Screens.next(home, LoginActivity.class);
		type(login, R.id.et_input_user, phone);
		type(login, R.id.et_input_pass, pass);
		login.findViewById(R.id.btn_login).performClick();
		Screens.waitFor("the log-in answer", () -> backend.log.contains("user/normal_login") && (login.isFinishing() || ShadowToast.getTextOfLatestToast() != null));
		return login;
	}

	@Test
	public void logInKeepTheSessionAndLogOut() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoginActivity login = login(home, backend, "13800000101", "huahua123");
		Screens.show(login, "j3-1-login");
		assertTrue(login.isFinishing());
		assertEquals("林小画", SessionManager.getInstance().getUserData().sname);
		// Right after the log-in the centre button knows the user: a student gets the publish menu.
		home.findViewById(R.id.home_tab_correct).performClick();
		// Tapping the centre tab right after log-in must already show the publish view for this
		// user, with no reload of the home screen.
		assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.publish_view).getVisibility());
		// The profile and push-bind requests follow the log-in on their own, so the device row is
		// read only after both reach the backend.
		Screens.waitFor("the profile and the push bind", () -> backend.log.contains("user/get_info") && backend.log.contains("push/bind"));
		// The device is bound by the token that the push registration gave it.
		assertEquals(XGPushConfig.getToken(home), backend.table("devices").get(0).getString("xg_device_token"));

		// The next start (the process gone) finds the session the app kept.
		for (String field : new String[] { "loggedIn", "uid", "session", "userData" }) {
			// Sets loggedIn to false and the uid, session and userData fields to null, as after a
			// process restart. restoreSession must then rebuild them from stored data, so the uid
			// check below proves persistence.
			java.lang.reflect.Field f = SessionManager.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(SessionManager.getInstance(), field.equals("loggedIn") ? (Object) false : null);
		}
		SessionManager.getInstance().restoreSession(RuntimeEnvironment.getApplication());
		assertEquals("101", SessionManager.getInstance().getUid());
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		again.findViewById(R.id.home_tab_personal).performClick();
		Activity mine = Screens.tab(again);
		Screens.waitFor("my page", () -> Screens.text(mine).contains("林小画"));
		Screens.show(mine, "j3-2-restored");

		// Log-out from settings must both clear the session and close the settings screen.
		mine.findViewById(R.id.ll_mine_setting).performClick();
		SettingActivity setting = Screens.next(mine, SettingActivity.class);
		setting.findViewById(R.id.ll_set_exit).performClick();
		assertFalse(SessionManager.getInstance().isLoggedIn());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void wrongPasswordOrUnknownPhoneIsRefused() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		LoginActivity login = login(home, backend, "13800000101", "huahua124");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// Clears the toast record so the next assertion reads the second refusal, not the first.
		ShadowToast.reset();
		login = login(home, backend, "13900000000", "huahua123");
		assertEquals("手机号不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(SessionManager.getInstance().isLoggedIn());
	}

	@Test
	public void aSessionTheServerNoLongerKnowsSendsTheUserToLogIn() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		login(home, backend, "13800000101", "huahua123");
		// The server restarts and forgets its sessions; my page's profile request is refused.
		backend.stop();
		backend = new Backend().start();
		home.findViewById(R.id.home_tab_personal).performClick();
		PersonalActivity mine = (PersonalActivity) Screens.tab(home);
		// The refused profile request makes the app drop the session. Only after that is
		// LoginActivity expected to have been started from the personal screen.
		Screens.waitFor("the refusal", () -> !SessionManager.getInstance().isLoggedIn());
		Screens.next(mine, LoginActivity.class);
		assertEquals("用户登陆过期，请重新登陆", ShadowToast.getTextOfLatestToast());
	}
}
