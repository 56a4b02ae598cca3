/*
 * Covers the two ways a password changes. One is the forgotten-password flow across two screens
 * with an SMS code read back from the backend. The other is the change form under settings while
 * logged in. Both end by comparing the backend's stored value with PasswordEncoder's encoding of
 * the new password, so the check covers both the request and the encoding.
 */
package com.app.meiyuan.accounts;

import static com.app.meiyuan.accounts.Hands.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.ui.ForgotPass2Activity;
import com.app.meiyuan.ui.ForgotPassActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.LoginActivity;
import com.app.meiyuan.ui.PersonalActivity;
import com.app.meiyuan.ui.RePasswordActivity;
import com.app.meiyuan.ui.SettingActivity;
import com.app.meiyuan.util.PasswordEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password by SMS code; change the password. */
public class PasswordTest extends AppTest {

	/**
	 * Reads row 0 of the backend's users table, which these tests treat as the user they act on.
	 */
	private String password() {
		return backend.table("users").get(0).getString("password");
	}

	@Test
	public void resetAForgottenPasswordBySmsCode() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_personal).performClick();
		LoginActivity login = Screens.next(home, LoginActivity.class);
		login.findViewById(R.id.tv_forgot_pass).performClick();
		ForgotPassActivity forgot = Screens.next(login, ForgotPassActivity.class);
		type(forgot, R.id.et_input_phone, "13800000101");
		forgot.findViewById(R.id.btn_send_code).performClick();
		// The test does not know the code in advance, so it waits until the backend has issued one
		// for the number and then types that code.
		Screens.waitFor("the SMS code", () -> backend.smsCode("13800000101") != null);
		type(forgot, R.id.et_input_code, backend.smsCode("13800000101"));
		forgot.findViewById(R.id.btn_next).performClick();
		// peek leaves the started intent in place, so Screens.next can still take it on the
		// following line.
		Screens.waitFor("the code check", () -> org.robolectric.Shadows.shadowOf(forgot).peekNextStartedActivity() != null);
		ForgotPass2Activity second = Screens.next(forgot, ForgotPass2Activity.class);
		type(second, R.id.et_input_pass, "newpass888");
		type(second, R.id.et_input_pass_repeat, "newpass888");
		second.findViewById(R.id.btn_finish).performClick();
		// Both steps of the flow must finish, so the first screen closes along with the second.
		Screens.waitFor("the new password", () -> second.isFinishing() && forgot.isFinishing());
		assertEquals(PasswordEncoder.encode("newpass888"), password());
		// The code was used up.
		assertEquals(null, backend.smsCode("13800000101"));
	}

	@Test
	public void changeThePasswordOnlyWithTheRightOldOne() {
		// The session is set directly and PersonalActivity is built on its own, so no home screen
		// or log-in screen is involved.
		Screens.loginAs(backend, "101");
		PersonalActivity mine = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		mine.findViewById(R.id.ll_mine_setting).performClick();
		SettingActivity setting = Screens.next(mine, SettingActivity.class);
		setting.findViewById(R.id.ll_set_admin).performClick();
		RePasswordActivity change = Screens.next(setting, RePasswordActivity.class);
		type(change, R.id.et_old_password, "huahua999");
		type(change, R.id.et_new_password, "lin2025abc");
		type(change, R.id.et_renew_password, "lin2025abc");
		change.findViewById(R.id.btn_ok).performClick();
		// A wrong old password is refused with a toast and must leave the user logged in.
		Screens.waitFor("the refusal", () -> "原密码输入错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SessionManager.getInstance().isLoggedIn());
		// Only the old password is retyped; the new-password fields keep their earlier text.
		type(change, R.id.et_old_password, "huahua123");
		change.findViewById(R.id.btn_ok).performClick();
		Screens.waitFor("the change", () -> change.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// A successful change ends the session, as well as storing the new encoded password.
		assertFalse(SessionManager.getInstance().isLoggedIn());
		assertEquals(PasswordEncoder.encode("lin2025abc"), password());
	}
}
