/*
 * Acts as teacher 105 through the whole correcting flow: open the waiting work from the
 * my-corrections grid, open the editor, record an overall and a point voice comment, draw with the
 * red pen, add an example photo, confirm the publish dialog, and then check the stored correction
 * and the reloaded screens. MediaPlayer is shadowed to report 3000 ms for every source, and
 * external storage is set as mounted so recordings and files can be written. TrackCorrectionsTest
 * reuses touch.
 */
package com.app.meiyuan.corrections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.audio.AudioRecorder;
import com.app.meiyuan.ui.CorrectWorkDetailActivity;
import com.app.meiyuan.ui.CorrectingActivity;
import com.app.meiyuan.ui.MultiImageSelectorActivity;
import com.app.meiyuan.ui.MyCorrectionActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** For a teacher: his waiting work, corrected with voices, the red pen and an example photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeacherCorrectsTest extends AppTest {

	@Before
	public void start() throws Exception {
		Screens.loginAs(backend, "105");
		// Every media source reports a 3000 ms duration, which appears as 3″ on the screens and as
		// duration 3 in the stored comment.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Dispatches one synthetic touch event straight to the view, using the current uptime as both
	 * down time and event time.
	 */
	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Holds the record button for 1.5 s; the microphone's part is played by writing a short AMR file where the recorder writes. */
	static void record(CorrectingActivity screen, int button) throws Exception {
		View b = screen.findViewById(button);
		touch(b, MotionEvent.ACTION_DOWN, 10, 10);
		// The recorder sits in the private audioRecorder field and is read by reflection; its
		// output file is taken only after ACTION_DOWN has started the recording, and the test then
		// writes the AMR header plus 320 zero bytes there.
		java.lang.reflect.Field f = CorrectingActivity.class.getDeclaredField("audioRecorder");
		f.setAccessible(true);
		File out = ((AudioRecorder) f.get(screen)).getOutputFile();
		try (FileOutputStream o = new FileOutputStream(out)) {
			o.write("#!AMR\n".getBytes("US-ASCII"));
			o.write(new byte[320]);
		}
		// Polls until 1.5 s of wall-clock time has passed and then releases the button, so the
		// hold lasts at least that long.
		long end = System.currentTimeMillis() + 1500;
		Screens.waitFor("a 1.5 s recording", () -> System.currentTimeMillis() > end);
		touch(b, MotionEvent.ACTION_UP, 10, 10);
	}

	@Test
	public void correctAWaitingWork() throws Exception {
		MyCorrectionActivity2 mine = Robolectric.buildActivity(MyCorrectionActivity2.class).setup().get();
		Screens.waitFor("the teacher's lists", () -> Screens.text(mine).contains("1个未批改作品") && Screens.text(mine).contains("1个已批改作品"));
		Screens.idleFor(300);
		assertTrue(Screens.text(mine), Screens.text(mine).contains("1个未批改作品"));
		GridView waiting = (GridView) mine.findViewById(R.id.grid_wipigai);
		Screens.show(mine, "j14-waiting");
		// The click goes to the cell's inner item view, not to the grid row itself.
		waiting.getChildAt(0).findViewById(R.id.item_correct_list).performClick();
		CorrectWorkDetailActivity detail = Screens.next(mine, CorrectWorkDetailActivity.class);
		Screens.waitFor("the detail", () -> Screens.text(detail).contains("老师帮忙看看这张头像的结构"));
		Screens.idleFor(300);
		Screens.show(detail, "j14-detail");
		assertTrue(Screens.text(detail), Screens.text(detail).contains("老师帮忙看看这张头像的结构"));

		detail.findViewById(R.id.btn_correct).performClick();
		// The started intent is kept so that CorrectingActivity's result can be handed back to the
		// detail screen at the end.
		Intent asked = shadowOf(detail).peekNextStartedActivity();
		CorrectingActivity correcting = Screens.next(detail, CorrectingActivity.class);
		correcting.findViewById(R.id.btn_zongping).performClick();
		record(correcting, R.id.talkbar_zongping);
		assertTrue(Screens.text(correcting), Screens.text(correcting).contains("3″"));
		correcting.findViewById(R.id.btn_jubu).performClick();
		View tags = correcting.findViewById(R.id.audioTagLayout);
		// A tap at 120,160 on the tag layout places one point tag, matching the single pointcmt
		// checked after publishing; the point recording that follows goes with it.
		touch(tags, MotionEvent.ACTION_DOWN, 120, 160);
		touch(tags, MotionEvent.ACTION_UP, 120, 160);
		record(correcting, R.id.talkbar_jubu);
		correcting.findViewById(R.id.btn_redpen).performClick();
		View pen = correcting.findViewById(R.id.dv_canvas);
		// Down, move and up across the canvas draw one stroke; the stored correct_pic is later
		// checked for a rid.
		touch(pen, MotionEvent.ACTION_DOWN, 20, 20);
		touch(pen, MotionEvent.ACTION_MOVE, 60, 80);
		touch(pen, MotionEvent.ACTION_UP, 100, 120);
		correcting.findViewById(R.id.btn_fanlitu).performClick();
		correcting.findViewById(R.id.item_picture_imv).performClick();
		Intent pick = shadowOf(correcting).peekNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> picked = new ArrayList<>();
		picked.add(AskCorrectionTest.photo("example.jpg"));
		// The selector's answer is supplied as its select_result list; the wait below polls until
		// the example row has two children.
		shadowOf(correcting).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		Screens.waitFor("the example photo", () -> {
			Screens.idleFor(50);
			return ((ViewGroup) correcting.findViewById(R.id.ly_fanlitu)).getChildCount() == 2;
		});
		Screens.show(correcting, "j14-correcting");

		correcting.findViewById(R.id.tv_titlebar_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你已对作品完成批改，是否确定发布", shadowOf(confirm).getMessage().toString());
		// Confirming starts the publish; the editor finishes once the backend has it, and row 0 of
		// corrects then holds status 1, one point comment, one example photo and a major comment
		// of duration 3.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor("the finish", () -> correcting.isFinishing());
		JSONObject done = backend.table("corrects").get(0);
		assertEquals(1, done.getIntValue("status"));
		assertEquals(1, done.getJSONArray("pointcmt").size());
		assertEquals(1, done.getJSONArray("example_pic").size());
		assertEquals("3", done.getJSONObject("majorcmt").getString("duration"));
		assertTrue(done.getJSONObject("correct_pic").containsKey("rid"));

		// The detail screen gets the editor's result with code 332 on the saved intent, after
		// which both it and the lists reload with the new correction.
		shadowOf(detail).receiveResult(asked, 332, null);
		Screens.waitFor("the reloaded detail and lists", () -> Screens.text(mine).contains("2个已批改作品") && Screens.text(detail).contains("3″"));
		Screens.idleFor(300);
		Screens.show(detail, "j14-corrected");
		assertTrue(Screens.text(detail), Screens.text(detail).contains("3″"));
		assertTrue(Screens.text(mine), Screens.text(mine).contains("2个已批改作品"));
	}
}
