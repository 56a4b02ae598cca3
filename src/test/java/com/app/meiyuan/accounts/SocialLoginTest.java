/*
 * Checks log-in through the three social sign-in buttons on the log-in screen. signIn logs out,
 * opens log-in from the home screen's personal tab and taps one button. It then waits until the
 * session is logged in, the log-in screen is finishing, and user/get_info has been requested, and
 * returns the session's uid. The tests look that uid up in the backend's users table or compare
 * uids across repeated sign-ins.
 */
package com.app.meiyuan.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Log in with QQ, Weibo or WeChat through the sign-in service (its stand-in), then /user/third_part_login. */
public class SocialLoginTest extends AppTest {

	private String signIn(int button) {
		// Logging out first makes every call start as a visitor, so each returned uid comes from
		// this sign-in and not the previous one.
		SessionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_personal).performClick();
		LoginActivity login = Screens.next(home, LoginActivity.class);
		login.findViewById(button).performClick();
		Screens.waitFor("the log-in", () -> SessionManager.getInstance().isLoggedIn() && login.isFinishing());
		Screens.waitFor("the profile", () -> backend.log.contains("user/get_info"));
		return SessionManager.getInstance().getUid();
	}

	@Test
	public void logInWithQq() {
		String uid = signIn(R.id.ll_login_qq);
		JSONObject row = null;
		for (JSONObject u : backend.table("users")) {
			row = uid.equals(u.getString("uid")) ? u : row;
		}
		assertEquals("qq", row.getString("oauth_type"));
		assertEquals(row.getString("sname"), SessionManager.getInstance().getUserData().sname);
		assertTrue(backend.log.contains("user/get_info"));
	}

	@Test
	public void eachServiceAccountKeepsItsOwnUser() {
		// Three different buttons are followed by two repeats. The repeats must return the first
		// uids, and the final count of 11 rows fails if a repeat created a new user.
		String qq = signIn(R.id.ll_login_qq), weibo = signIn(R.id.ll_login_weibo), wechat = signIn(R.id.ll_login_weixin);
		assertEquals(qq, signIn(R.id.ll_login_qq));
		assertEquals(wechat, signIn(R.id.ll_login_weixin));
		assertNotEquals(qq, weibo);
		assertNotEquals(weibo, wechat);
		assertEquals(11, backend.table("users").size());
	}
}
