/*
 * Checks my page's counts and badges, editing the profile, and the avatar. Every test starts
 * logged in as uid 101 via setUp, and me() reads that user's backend row. edit() opens the profile
 * form as an ActivityController rather than a bare activity. That lets Hands pause and resume it
 * to deliver picker, camera and crop results, and lets the test recreate it. Saved edits are
 * checked in the backend row, and on my page where the screen shows them.
 */
package com.app.meiyuan.accounts;

import static com.app.meiyuan.accounts.Hands.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.ModifyUserInfoActivity;
import com.app.meiyuan.ui.PersonalActivity;
import com.app.meiyuan.ui.ProvinceActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** My page with counts and badges; edit my profile and avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		Screens.loginAs(backend, "101");
	}

	private JSONObject me() {
		return backend.table("users").get(0);
	}

	private ActivityController<ModifyUserInfoActivity> edit(Activity mine, String nickname) {
		mine.findViewById(R.id.ll_mine_ziliao).performClick();
		// The form is built from the intent my page actually started, so it gets the same extras
		// as in the app.
		ActivityController<ModifyUserInfoActivity> form = Robolectric.buildActivity(ModifyUserInfoActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		type(form.get(), R.id.et_input_nick_name, nickname);
		return form;
	}

	@Test
	public void myPageThenEditMyProfileAndAvatar() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_personal).performClick();
		Activity mine = Screens.tab(home);
		// Waits until the message-count request is logged and the badge shows text, so all three
		// numbers below are loaded.
		Screens.waitFor("the counts and badges", () -> backend.log.contains("info/msgnum") && ((android.widget.TextView) mine.findViewById(R.id.iv_mine_msg_red)).getText().length() > 0);
		Screens.show(mine, "j6-1-mine");
		// The attention, fan and badge texts are joined with spaces so one assertion compares all
		// three.
		assertEquals("2 1 1", Screens.text(mine, R.id.attention_num) + " " + Screens.text(mine, R.id.fans_num) + " " + Screens.text(mine, R.id.iv_mine_msg_red));

		ActivityController<ModifyUserInfoActivity> form = edit(mine, "林画画");
		// The screen turned once (re-created) while editing.
		form.recreate();
		ModifyUserInfoActivity modify = form.get();
		assertEquals("北京 高三 女", Screens.text(modify, R.id.et_input_city) + " " + Screens.text(modify, R.id.et_input_ide) + " " + Screens.text(modify, R.id.tv_user_gender));
		modify.findViewById(R.id.rl_input_city).performClick();
		// Tapping row 9 of the province list sends its result back to the form. The saved row must
		// then hold province id 9.
		Hands.pick(form, ProvinceActivity.class, a -> Hands.tapRow(a, R.id.lv_city, 9));
		modify.findViewById(R.id.iv_head).performClick();
		// Chooses the first photo option, which is the camera. A 60×40 picture is written where
		// ImageBlurer expects it, and OK is returned for both the camera and the crop.
		Hands.takePhoto(form);
		// The upload counts as done once the backend has logged it and the latest dialog has
		// closed.
		Screens.waitFor("the avatar upload", () -> backend.log.contains("upload/user_pic") && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		Screens.show(modify, "j6-2-modify");
		modify.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("my page again", () -> modify.isFinishing() && Screens.text(mine).contains("林画画"));
		assertEquals("林画画 江苏 9", me().getString("sname") + " " + me().getString("province") + " " + me().getString("provinceid"));
		// The stored avatar must point at a file the backend keeps, so it contains its /files/
		// path.
		assertTrue(me().getString("avatar").contains("/files/"));
	}

	@Test
	public void theAvatarFromMyPageAndATakenNickname() throws Exception {
		ActivityController<PersonalActivity> page = Robolectric.buildActivity(PersonalActivity.class).setup();
		// The photo on my page runs the same camera-and-crop flow, and its success toast marks the
		// upload as done.
		page.get().findViewById(R.id.iv_mine_photo).performClick();
		Hands.takePhoto(page);
		Screens.waitFor("the new avatar", () -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(me().getString("avatar").contains("/files/"));

		// The nickname belongs to another user, so saving is refused with a toast and the stored
		// name stays the original one.
		ModifyUserInfoActivity modify = edit(page.get(), "陈默").get();
		modify.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("the refusal", () -> "昵称已存在，请修改昵称后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("林小画", me().getString("sname"));
	}
}
