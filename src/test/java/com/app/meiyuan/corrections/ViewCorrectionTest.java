/*
 * Covers the viewing side of a finished correction. User 103 opens his corrected work, plays the
 * teacher's voice, opens the big image and the example photos, and rewards the teacher. User 104
 * finds a correction on the square tab, plays its voice, then likes, keeps and comments on it.
 * MediaPlayer reports 45000 ms for every source, and the static MediaPlayerManager player is
 * released after each test so playback does not carry over.
 */
package com.app.meiyuan.corrections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.CorrectWorkDetailActivity;
import com.app.meiyuan.ui.CorrectionDetailActivity;
import com.app.meiyuan.ui.MyCorrectionActivity2;
import com.app.meiyuan.ui.ShowFanlitu;
import com.app.meiyuan.util.FileUtils;
import com.app.meiyuan.util.MediaPlayerManager;
import com.app.meiyuan.ui.HomeActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The student sees his corrected work, hears the teacher and thanks him; another viewer likes, keeps and comments on it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewCorrectionTest extends AppTest {

	@Before
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		MediaPlayerManager.release();
	}

	/**
	 * Takes the next started detail screen from the given activity, then waits until the comments
	 * request is in the backend log and the given text is on screen; the extra idle lets the lists
	 * lay out.
	 */
	CorrectWorkDetailActivity detail(android.app.Activity from, String shown) {
		CorrectWorkDetailActivity detail = Screens.next(from, CorrectWorkDetailActivity.class);
		Screens.waitFor("the detail and its comments", () -> backend.log.contains("v1_3/comment/tweetcmt") && Screens.text(detail).contains(shown));
		Screens.idleFor(300);
		return detail;
	}

	@Test
	public void studentHearsTheTeacherAndRewardsHim() {
		Screens.loginAs(backend, "103");
		MyCorrectionActivity2 mine = Robolectric.buildActivity(MyCorrectionActivity2.class).setup().get();
		Screens.waitFor("my corrected works", () -> Screens.text(mine).contains("1个已批改作品"));
		Screens.idleFor(300);
		Screens.show(mine, "j15-mine");
		((GridView) mine.findViewById(R.id.grid_yipigai)).getChildAt(0).findViewById(R.id.item_correct_list).performClick();
		CorrectWorkDetailActivity detail = detail(mine, "45″");
		Screens.show(detail, "j15-detail");
		assertTrue(Screens.text(detail), Screens.text(detail).contains("45″"));

		detail.findViewById(R.id.audio_main).performClick();
		// Clicking the main audio downloads the voice file into the audio folder under its id and
		// starts the shared player; the request and the saved file are both checked.
		Screens.waitFor("the teacher's voice", () -> MediaPlayerManager.player != null && MediaPlayerManager.player.isPlaying());
		assertTrue(backend.log.contains("files/seed-talk-1403.amr"));
		assertTrue(new File(FileUtils.getAudioDir() + "1403.amr").exists());

		detail.findViewById(R.id.iv_pic).performClick();
		CorrectionDetailActivity big = Screens.next(detail, CorrectionDetailActivity.class);
		// The big image screen requests the correction detail a second time, so the log holds two
		// such requests; its tag layout then has two children.
		Screens.waitFor("the corrected image's points", () -> backend.log.stream().filter("v1_2/correct/get_correct_detail"::equals).count() == 2);
		Screens.idleFor(300);
		Screens.show(big, "j15-corrected-image");
		assertEquals(2, ((ViewGroup) big.findViewById(R.id.rl_tag_correct)).getChildCount());

		((ViewGroup) detail.findViewById(R.id.ll_fanlitu_list)).getChildAt(1).performClick();
		// Clicking child 1 of the example list opens the example viewer.
		ShowFanlitu examples = Screens.next(detail, ShowFanlitu.class);
		Screens.show(examples, "j15-examples");

		// Confirming the reward dialog sends the reward; the toast and the label confirm it, and
		// row 1 of corrects then holds rewardnum 50.
		detail.findViewById(R.id.btn_zanshang).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor("the reward", () -> "已经赞赏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Screens.text(detail).contains("已赞赏"));
		assertEquals(50, backend.table("corrects").get(1).getIntValue("rewardnum"));
		((GridView) mine.findViewById(R.id.grid_yipigai)).getChildAt(0).findViewById(R.id.item_correct_list).performClick();
		// Reopening the same work from the grid reads the reward state back, so the label stays
		// and the reward button is disabled.
		CorrectWorkDetailActivity again = detail(mine, "45″");
		assertTrue(Screens.text(again).contains("已赞赏"));
		assertFalse(again.findViewById(R.id.btn_zanshang).isEnabled());
	}

	@Test
	public void aViewerLikesKeepsAndComments() {
		Screens.loginAs(backend, "104");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_square).performClick();
		android.app.Activity square = Screens.tab(home);
		Screens.waitFor("the corrections feed", () -> Screens.text(square).contains("速写人物动态"));
		Screens.idleFor(300);
		// The teacher's voice, not downloaded yet, plays (a player started before its source would not).
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Screens.tap(square.getWindow().getDecorView(), "30″");
		Screens.waitFor("the teacher's voice", () -> MediaPlayerManager.player != null && MediaPlayerManager.player.isPlaying());
		// Climbs from the title's view to its ly_correct_content ancestor, the row whose click
		// opens the detail screen.
		View row = Screens.find(square.getWindow().getDecorView(), "速写人物动态");
		while (row.getId() != R.id.ly_correct_content) {
			row = (View) row.getParent();
		}
		row.performClick();
		CorrectWorkDetailActivity detail = detail(square, "30″");

		// The like, the favourite and the comment are sent one after another and awaited by their
		// log entries; the comment request appears twice, once for the first load and once after
		// sending.
		detail.findViewById(R.id.btn_zan).performClick();
		detail.findViewById(R.id.iv_collect).performClick();
		((EditText) detail.findViewById(R.id.txtMessage)).setText("颜色干净多了");
		detail.findViewById(R.id.tv_mesg_send).performClick();
		Screens.waitFor("the like, the favourite and the comment", () -> backend.log.contains("zan/add") && backend.log.contains("favorite/add")
				&& backend.log.stream().filter("v1_3/comment/tweetcmt"::equals).count() == 2);
		Screens.idleFor(300);
		Screens.show(detail, "j15-viewer");
		assertTrue(ShadowToast.showedToast("评论成功"));
		// Each action is checked in its own table by tweet id 209, and the like and favourite also
		// by user 104.
		assertTrue(backend.table("comments").stream().anyMatch(c -> "209".equals(c.getString("tid")) && "颜色干净多了".equals(c.getString("content"))));
		assertTrue(backend.table("zans").stream().anyMatch(z -> "209".equals(z.getString("tid")) && "104".equals(z.getString("uid"))));
		assertTrue(backend.table("favorites").stream().anyMatch(z -> "209".equals(z.getString("tid")) && "104".equals(z.getString("uid"))));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.talk_bar).getVisibility());
	}
}
