/*
 * Drives registration from the home screen through log-in to the register form, then on to the
 * profile form that registration opens. The private register helper types a phone and password,
 * asks for an SMS code, types that code or a given one, and submits. It waits on the backend's
 * request log and the latest toast. One test fills every profile field on a recreated form and
 * checks the stored users row and the session. The other checks that a wrong code and a phone
 * already in use are both refused.
 */
package com.app.meiyuan.accounts;

import static com.app.meiyuan.accounts.Hands.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.InformationActivity;
import com.app.meiyuan.ui.IntroActivity;
import com.app.meiyuan.ui.LoginActivity;
import com.app.meiyuan.ui.ProfessionActivity;
import com.app.meiyuan.ui.ProvinceActivity;
import com.app.meiyuan.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with phone and SMS code, fill in the profile, then logged in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTest {

	/**
	 * Returns the register screen once its submit has been answered. A null code means the code
	 * the backend recorded for this phone is typed; any other code is typed as given.
	 */
	private RegisterActivity register(String phone, String pass, String code) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_personal).performClick();
		LoginActivity login = Screens.next(home, LoginActivity.class);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = Screens.next(login, RegisterActivity.class);
		type(register, R.id.et_input_phone, phone);
		register.findViewById(R.id.btn_send_code).performClick();
		// Both conditions must hold: the backend has a code for this phone and the sent-code toast
		// is the latest one. This ensures the code read two lines below is not null.
		Screens.waitFor("the SMS code", () -> backend.smsCode(phone) != null && "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.et_input_pass, pass);
		// The code typed last, as it arrives.
		type(register, R.id.et_input_code, code == null ? backend.smsCode(phone) : code);
		// Toasts are static Robolectric state, so the send-code toast is cleared here. Otherwise
		// the wait below could end on that old toast instead of the register answer.
		ShadowToast.reset();
		register.findViewById(R.id.btn_register).performClick();
		// A success finishes the screen, while a refusal leaves it open with a toast. Either
		// outcome ends the wait, but only once user/register is in the log.
		Screens.waitFor("the register answer", () -> backend.log.contains("user/register") && (register.isFinishing() || ShadowToast.getTextOfLatestToast() != null));
		return register;
	}

	@Test
	public void registerFillTheProfileAndLogIn() throws Exception {
		RegisterActivity register = register("13912345678", "qwerty123", null);
		// The profile form is built from the intent the register screen started, so it receives
		// whatever extras registration passed on.
		ActivityController<InformationActivity> form = Robolectric.buildActivity(InformationActivity.class, shadowOf(register).getNextStartedActivity()).setup();
		// The screen turned once (re-created) before the user fills it in.
		form.recreate();
		InformationActivity info = form.get();
		type(info, R.id.et_input_nick_name, "新画友");
		info.findViewById(R.id.rl_input_city).performClick();
		// Row 8 of the city list and row 0 of the profession list are the picks behind the
		// province and profession values asserted at the end.
		Hands.pick(form, ProvinceActivity.class, a -> Hands.tapRow(a, R.id.lv_city, 8));
		info.findViewById(R.id.rl_input_ide).performClick();
		Hands.pick(form, ProfessionActivity.class, a -> Hands.tapRow(a, R.id.lv_professtion, 0));
		info.findViewById(R.id.rl_input_intro).performClick();
		Hands.pick(form, IntroActivity.class, a -> {
			type(a, R.id.et_intro, "想学色彩");
			a.findViewById(R.id.tv_titlebar_right).performClick();
		});
		info.findViewById(R.id.rl_user_gender).performClick();
		// Item 1 of the gender dialog is the choice that later appears as genderid 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		info.findViewById(R.id.iv_head).performClick();
		Hands.takePhoto(form);
		// The wait ends only after upload/user_pic has been logged and the latest dialog is no
		// longer showing.
		Screens.waitFor("the avatar upload", () -> backend.log.contains("upload/user_pic") && !ShadowAlertDialog.getLatestDialog().isShowing());
		Screens.show(info, "j2-1-information");

		info.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("the log-in", () -> SessionManager.getInstance().isLoggedIn());
		JSONObject row = null;
		// Keeps the last users row whose umobile is the registered phone. If none matches, row
		// stays null and the asserts below throw a NullPointerException.
		for (JSONObject u : backend.table("users")) {
			row = "13912345678".equals(u.getString("umobile")) ? u : row;
		}
		assertEquals(row.getString("uid"), SessionManager.getInstance().getUid());
		// Six stored fields are joined with spaces, so a single failing assert shows every field
		// at once.
		assertEquals("新画友 上海 0 高三 想学色彩 1", row.getString("sname") + " " + row.getString("province") + " " + row.getString("professionid") + " "
				+ row.getString("profession") + " " + row.getString("intro") + " " + row.getString("genderid"));
		assertTrue(row.getString("avatar"), row.getString("avatar").contains("/files/"));
		assertEquals("新画友", SessionManager.getInstance().getUserData().sname);
	}

	@Test
	public void aWrongCodeOrATakenPhoneIsRefused() {
		// A non-null code is typed as is, so the refusal here comes from the code check.
		RegisterActivity register = register("13912345678", "qwerty123", "000000x");
		assertEquals("验证码错误，请稍后重试", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// This time the recorded code is used, so the refusal toast comes from the phone already
		// being taken.
		register = register("13800000101", "qwerty123", null);
		assertEquals("用户已存在", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt may add a row to the users table.
		assertEquals(8, backend.table("users").size());
	}
}
