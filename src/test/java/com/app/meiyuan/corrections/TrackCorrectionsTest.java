/*
 * Covers paging of finished corrections, leaving the editor after drawing, and the empty state,
 * with external storage mounted before each test. The paging test copies row 2 of corrects six
 * times, so user 101 has seven finished works: the first request fills the grid with six, and a
 * pull-up fetches the seventh. The editor test opens CorrectingActivity straight from an intent,
 * draws one stroke, and checks that back asks first and then finishes with result 331. The
 * empty-state test shows that user 104's empty image leads to the submit screen.
 */
package com.app.meiyuan.corrections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.bean.ImageInfo;
import com.app.meiyuan.ui.CorrectingActivity;
import com.app.meiyuan.ui.MyCorrectionActivity2;
import com.app.meiyuan.ui.WorkSubmitActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A student's finished corrections come a page of six at a time; the teacher's editor keeps his work on back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackCorrectionsTest extends AppTest {

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void finishedOnesArePagedBySix() throws Exception {
		// The clones keep row 2's fields, so they count for the same user and state; only
		// correctid differs, running from 310 to 315.
		JSONObject done = backend.table("corrects").get(2);
		for (int i = 0; i < 6; i++) {
			backend.table("corrects").add(done.clone().fluentPut("correctid", String.valueOf(310 + i)));
		}
		Screens.loginAs(backend, "101");
		MyCorrectionActivity2 mine = Robolectric.buildActivity(MyCorrectionActivity2.class).setup().get();
		Screens.waitFor("the first page", () -> Screens.text(mine).contains("7个已批改作品"));
		GridView grid = (GridView) mine.findViewById(R.id.grid_yipigai);
		// Only six are listed before paging although the header counts seven, and the waiting
		// section is not shown for this user.
		assertEquals(6, grid.getAdapter().getCount());
		assertFalse(mine.findViewById(R.id.ly_weipigai).isShown());
		// A pull-up on the outer scroll view asks for the next page; the grid then holds 7, and
		// the list endpoint has been hit twice.
		Screens.pullUp((PullToRefreshBase<?>) mine.findViewById(R.id.scroll_all_correction));
		Screens.waitFor("the second page", () -> grid.getAdapter().getCount() == 7);
		assertTrue(backend.log.stream().filter("v1_2/correct/user_has_correct_list"::equals).count() == 2);
	}

	@Test
	public void backAfterDrawingAsksBeforeDiscarding() {
		Screens.loginAs(backend, "105");
		// ImageInfo carries the work image's URL and size; the editor gets it together with
		// correctid 301 instead of being opened from a detail screen.
		ImageInfo image = new ImageInfo();
		image.url = backend.url("files/seed-work-207.png");
		image.w = 800;
		image.h = 1000;
		CorrectingActivity correcting = Robolectric.buildActivity(CorrectingActivity.class,
				new Intent().putExtra("correctid", "301").putExtra("imageinfo", image)).setup().get();
		// Waits 1.5 s of wall-clock time for the image to load, since nothing on the screen is
		// polled for it.
		long loaded = System.currentTimeMillis() + 1500;
		Screens.waitFor("the work's image", () -> System.currentTimeMillis() > loaded);
		correcting.findViewById(R.id.btn_redpen).performClick();
		View pen = correcting.findViewById(R.id.dv_canvas);
		TeacherCorrectsTest.touch(pen, MotionEvent.ACTION_DOWN, 20, 20);
		TeacherCorrectsTest.touch(pen, MotionEvent.ACTION_UP, 90, 90);
		// Back after a stroke shows the discard dialog instead of finishing; its positive button
		// finishes with result code 331.
		correcting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否放弃批改", Shadows.shadowOf(ask).getMessage().toString());
		assertFalse(correcting.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleFor(100);
		assertTrue(correcting.isFinishing());
		assertEquals(331, Shadows.shadowOf(correcting).getResultCode());
	}

	@Test
	public void aStudentWithNoneIsOfferedToAsk() {
		Screens.loginAs(backend, "104");
		MyCorrectionActivity2 mine = Robolectric.buildActivity(MyCorrectionActivity2.class).setup().get();
		Screens.waitFor("the empty state", () -> Screens.text(mine).contains("您还没请老师批改过作品"));
		// Tapping the empty-state image opens the submit screen and closes this one.
		mine.findViewById(R.id.iv_foll_empty).performClick();
		Screens.next(mine, WorkSubmitActivity.class);
		assertTrue(mine.isFinishing());
	}
}
