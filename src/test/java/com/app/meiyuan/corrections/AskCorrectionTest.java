/*
 * Runs the student side of a correction request against the test backend as user 101. submitScreen
 * goes from the home correction tab to WorkSubmitActivity, waits for the catalog and teacher
 * requests, then supplies one test-made JPEG by posting a StringListHolder on EventBus in place of
 * the gallery. The tests then pick a category and a teacher, submit, and check the stored corrects
 * row and the counts on the my-corrections screen; another retries a refused submit and checks the
 * picture was uploaded once; a third checks that a pull-up after a failed teacher list leaves the
 * chooser open.
 */
package com.app.meiyuan.corrections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.account.StringListHolder;
import com.app.meiyuan.ui.ChooseCorrectFenlei;
import com.app.meiyuan.ui.ChoseRedTeacherActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.MyCorrectionActivity2;
import com.app.meiyuan.ui.WorkSubmitActivity;
import com.app.meiyuan.ui.WorkSubmitOKActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A student asks a teacher for a correction from the publish menu, then tracks it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskCorrectionTest extends AppTest {

	/**
	 * Every test here acts as user 101, which the first test checks as submituid.
	 */
	@Before
	public void start() throws Exception {
		Screens.loginAs(backend, "101");
	}

	/**
	 * Writes an 80 by 100 JPEG at quality 90 into the app cache under the given name and returns
	 * its absolute path; a second call with the same name overwrites the file. TeacherCorrectsTest
	 * reuses it for its example photo.
	 */
	static String photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(80, 100, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getAbsolutePath();
	}

	/** The screen with a photo picked (the gallery's part: the picker hands back a file the test made) and a text. */
	WorkSubmitActivity submitScreen() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_correct).performClick();
		home.findViewById(R.id.ll_pub_correct).performClick();
		WorkSubmitActivity submit = Screens.next(home, WorkSubmitActivity.class);
		// Both requests must be in the log before the picture is posted, and the extra idle lets
		// their responses reach the screen.
		Screens.waitFor("the catalog and the recommended teachers", () -> backend.log.contains("v2_0_1/correct/catalogget")
				&& backend.log.contains("v2_0_1/correct/teacherrecommend"));
		Screens.idleFor(200);
		// The list holds one path; the screen receives it the same way it would from the picker.
		EventBus.getDefault().post(new StringListHolder(new ArrayList<>(Collections.singletonList(photo("ask.jpg")))));
		// The picture counts as handled once a dialog has been shown and then dismissed; idling 50
		// ms on each poll lets the screen's work and the dialog's close run.
		Screens.waitFor("the photo tile", () -> {
			Screens.idleFor(50);
			return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
		});
		((EditText) submit.findViewById(R.id.pic_intro)).setText("老师看看明暗关系");
		return submit;
	}

	@Test
	public void askATeacherThenSeeItWaiting() throws Exception {
		WorkSubmitActivity submit = submitScreen();
		submit.findViewById(R.id.ly_chose_fenlei).performClick();
		ChooseCorrectFenlei catalog = Screens.next(submit, ChooseCorrectFenlei.class);
		assertTrue(Screens.text(catalog), Screens.text(catalog).contains("石膏"));
		// The right title-bar button confirms the category and closes the catalog; nothing in the
		// test brings the submit screen back to the front, so it is resumed by hand before its
		// text is checked.
		catalog.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(catalog.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(submit);
		assertTrue(Screens.text(submit), Screens.text(submit).contains("素描   石膏"));

		submit.findViewById(R.id.ly_chose_teacher).performClick();
		// peek leaves the started intent queued for Screens.next, while the copy kept here is
		// passed back with the chooser's answer.
		Intent asked = shadowOf(submit).peekNextStartedActivity();
		ChoseRedTeacherActivity chooser = Screens.next(submit, ChoseRedTeacherActivity.class);
		Screens.waitFor("the teachers", () -> backend.log.contains("v1_2/correct/teacher_list"));
		Screens.idleFor(200);
		Screens.show(chooser, "j13-teachers");
		assertTrue(Screens.text(chooser), Screens.text(chooser).contains("吴静"));
		// getRefreshableView gives the ExpandableListView inside the pull-to-refresh wrapper; the
		// packed position of group 0, child 0 is turned into a flat position for performItemClick.
		ExpandableListView list = ((PullToRefreshExpandableListView) chooser.findViewById(R.id.teacher_pull_list_view)).getRefreshableView();
		// Teacher 106 corrected 101's work: the first group, first row.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		Intent picked = shadowOf(chooser).getResultIntent();
		assertEquals("106", picked.getStringExtra("teacherid"));
		// The chooser's result intent is handed to the submit screen by hand with request code 234
		// and the saved intent; the screen then shows the picked teacher.
		shadowOf(submit).receiveResult(asked, 234, picked);
		assertTrue(Screens.text(submit).contains("吴静"));

		submit.findViewById(R.id.tv_titlebar_right).performClick();
		// The submit counts as done once the screen starts its next activity; peek leaves that
		// intent for Screens.next.
		Screens.waitFor("the submit", () -> shadowOf(submit).peekNextStartedActivity() != null);
		WorkSubmitOKActivity ok = Screens.next(submit, WorkSubmitOKActivity.class);
		// The new request is the last row in corrects, linking student 101 to teacher 106 with
		// status 0.
		JSONObject row = backend.table("corrects").get(backend.table("corrects").size() - 1);
		assertEquals("101", row.getString("submituid"));
		assertEquals("106", row.getString("teacheruid"));
		assertEquals(0, row.getIntValue("status"));

		ok.findViewById(R.id.goto_gro).performClick();
		MyCorrectionActivity2 mine = Screens.next(ok, MyCorrectionActivity2.class);
		Screens.waitFor("my corrections", () -> backend.log.contains("v1_2/correct/user_has_correct_list"));
		Screens.idleFor(300);
		Screens.show(mine, "j13-my-corrections");
		// The counts include the seed rows already in the backend as well as the request just
		// made.
		assertTrue(Screens.text(mine), Screens.text(mine).contains("1个未批改作品"));
		assertTrue(Screens.text(mine), Screens.text(mine).contains("1个已批改作品"));
	}

	@Test
	public void aPullUpAfterTheTeachersFailedToComeIsLetBe() {
		// The teacher list endpoint answers with an error, so the chooser's first load fails; the
		// pull-up that follows must not close the screen.
		backend.on("v1_2/correct/teacher_list", r -> standin.backend.Backend.error(1, "服务器忙"));
		ChoseRedTeacherActivity chooser = Robolectric.buildActivity(ChoseRedTeacherActivity.class).setup().get();
		Screens.waitFor("the refusal", () -> backend.log.contains("v1_2/correct/teacher_list"));
		Screens.pullUp((PullToRefreshExpandableListView) chooser.findViewById(R.id.teacher_pull_list_view));
		assertFalse(chooser.isFinishing());
	}

	/**
	 * Counts the CatalogFilterEvent posts received while this test object is registered; this
	 * EventBus finds the onEvent method by its name.
	 */
	int catalogEvents;

	public void onEvent(com.app.meiyuan.account.CatalogFilterEvent e) {
		catalogEvents++;
	}

	@Test
	public void aFailedSubmitCanBeSentAgainAndANewVisitStartsEmpty() throws Exception {
		WorkSubmitActivity submit = submitScreen();
		// Registration spans only the catalog confirm, so exactly one filter event is expected.
		EventBus.getDefault().register(this);
		submit.findViewById(R.id.ly_chose_fenlei).performClick();
		Screens.next(submit, ChooseCorrectFenlei.class).findViewById(R.id.tv_titlebar_right).performClick();
		EventBus.getDefault().unregister(this);
		assertEquals(1, catalogEvents);
		((android.widget.GridView) submit.findViewById(R.id.teacher_grid)).performItemClick(null, 0, 0);
		// Row 4 of users is edited in place: ukind 0 makes the backend refuse the submit, and
		// restoring 1 lets the second attempt through.
		JSONObject teacher = backend.table("users").get(4);
		teacher.put("ukind", 0);
		submit.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("the refused submit", () -> "批改请求提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the progress dialog is closed and the screen stays, so the same button
		// can be pressed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		teacher.put("ukind", 1);
		submit.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("the submit", () -> shadowOf(submit).peekNextStartedActivity() != null);
		Screens.next(submit, WorkSubmitOKActivity.class);
		// One upload_pic in the log shows the retry reused the picture sent by the first attempt;
		// the new row at index 3 names teacher 105, picked from the grid.
		assertEquals(1, backend.log.stream().filter("v1_2/correct/upload_pic"::equals).count());
		assertEquals("105", backend.table("corrects").get(3).getString("teacheruid"));

		// A fresh visit through the home tab starts with no picture, so submitting at once stops
		// at the toast asking for one.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_correct).performClick();
		home.findViewById(R.id.ll_pub_correct).performClick();
		WorkSubmitActivity again = Screens.next(home, WorkSubmitActivity.class);
		again.findViewById(R.id.tv_titlebar_right).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
	}
}
