/*
 * Walks the lessons part of the materials tab. Tapping 跟着画 loads three sections. The sketch
 * section's more button opens every lesson of one sub-type, and the first grid item opens a lesson
 * whose seek bar moves between step captions. Its talk icon then opens the lesson's comments. A
 * second test recreates the sub-type list screen and checks that it shows its lessons again.
 */
package com.app.meiyuan.content;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.DynamicCommentActivity;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.MoreFollowDrawingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The lessons tab's three sections, all lessons of a sub-type, a lesson's steps and its comments. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonsTest extends AppTest {

	@Test
	public void sectionsThenASubTypeThenALessonsStepsAndComments() {
		Screens.loginAs(backend, "101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_material).performClick();
		Activity materials = Screens.tab(home);
		Screens.find(materials.getWindow().getDecorView(), "跟着画").performClick();
		Screens.waitFor("the three sections", () -> Screens.text(materials).contains("街景速写透视"));
		Screens.show(materials, "j25-1-sections");
		String text = Screens.text(materials);
		// Several texts are checked in one assert, with the whole screen text as the message so a
		// failure shows what was on screen.
		assertTrue(text, text.contains("跟我画素描") && text.contains("(共2幅)") && text.contains("正方体的透视") && text.contains("水果静物的冷暖"));

		materials.findViewById(R.id.btn_more_sketch).performClick();
		MoreFollowDrawingActivity more = Screens.next(materials, MoreFollowDrawingActivity.class);
		Screens.waitFor("the 石膏 lessons", () -> Screens.text(more).contains("正方体的透视"));
		Screens.show(more, "j25-2-more");
		assertTrue(Screens.text(more).contains("头像"));
		// The grid sits inside the pager, so Taps.findGrid searches under vp_more_drawing for it.
		AdapterView<?> grid = Taps.findGrid(more.findViewById(R.id.vp_more_drawing));
		Taps.pick(grid, 0);

		FollowDrawingDetailActivity detail = Screens.next(more, FollowDrawingDetailActivity.class);
		// The wait needs both requests logged and a seek bar maximum of 3, which shows the steps
		// have been bound to positions 0 to 3.
		Screens.waitFor("the steps", () -> backend.log.contains("v1_3/lesson/lessondetail") && backend.log.contains("lesson/prize_activity")
				&& ((SeekBar) detail.findViewById(R.id.seekBar)).getMax() == 3);
		detail.findViewById(R.id.iv_words).performClick();
		Screens.show(detail, "j25-3-steps");
		assertTrue(Screens.text(detail).contains("起形"));
		((SeekBar) detail.findViewById(R.id.seekBar)).setProgress(2);
		Screens.idleFor(100);
		assertTrue(Screens.text(detail).contains("铺调子"));

		detail.findViewById(R.id.iv_talk).performClick();
		DynamicCommentActivity comments = Screens.next(detail, DynamicCommentActivity.class);
		Screens.waitFor("the lesson's comments", () -> Screens.text(comments).contains("步骤很清楚"));
	}

	@Test
	public void aSubTypeListIsRebuiltWhenTheScreenIsRecreated() {
		// Starts the sub-type screen directly with the extras it reads, without going through the
		// tabs.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreFollowDrawingActivity.class).putExtra("maintypeid", 2)
				.putExtra("subtypeid", 21).putExtra("title", "跟我画色彩");
		ActivityController<MoreFollowDrawingActivity> c = Robolectric.buildActivity(MoreFollowDrawingActivity.class, intent).setup();
		Screens.waitFor("the lessons", () -> Screens.text(c.get()).contains("水果静物的冷暖"));
		// recreate() destroys the activity and builds it again, so the lessons must show a second
		// time on the new instance.
		c.recreate();
		Screens.waitFor("the lessons again", () -> Screens.text(c.get()).contains("水果静物的冷暖"));
	}
}
