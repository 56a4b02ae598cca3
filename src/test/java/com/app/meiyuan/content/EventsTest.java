/*
 * Follows an event screen opened from the home carousel and from a lesson comment. The pager
 * helper searches the view tree depth-first and returns the first ViewPager it finds, or null. The
 * first test opens carousel page 3, checks the event's button text and comment count, and follows
 * the button to a filtered waterfall. It opens and confirms that screen's tag chooser with the
 * catalog wiped, then posts an event comment. The second test posts a lesson comment while a prize
 * event runs and follows the resulting dialog to the same event.
 */
package com.app.meiyuan.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.tag.CatalogCache;
import com.app.meiyuan.ui.ChooseTagActivity;
import com.app.meiyuan.ui.ActivityDetialActivity;
import com.app.meiyuan.ui.DynamicCommentActivity;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.WaterFallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An event from the carousel, its button and its comments; a lesson comment that joins the event. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest extends AppTest {

	static ViewPager pager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		// The instanceof test in the loop condition guards the casts, so a leaf view skips the
		// loop and yields null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ViewPager found = pager(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void anEventFromTheCarouselOpensItsMaterialsAndComments() {
		Screens.loginAs(backend, "101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity articles = Screens.tab(home);
		Screens.waitFor("the carousel", () -> backend.log.contains("carousel/home") && Screens.text(articles).contains("集训画室怎么选"));
		ViewPager carousel = pager(articles.getWindow().getDecorView());
		((View) carousel.getAdapter().instantiateItem(carousel, 3)).performClick();

		ActivityDetialActivity event = Screens.next(articles, ActivityDetialActivity.class);
		TextView button = (TextView) event.findViewById(R.id.act_btn_apply);
		Screens.waitFor("the event", () -> "去看侧面素材".contentEquals(button.getText()));
		Screens.show(event, "j28-event");
		assertEquals("0", ((TextView) event.findViewById(R.id.act_commentnum)).getText().toString());

		button.performClick();
		WaterFallActivity fall = Screens.next(event, WaterFallActivity.class);
		Screens.waitFor("the 侧面 materials", () -> Screens.text(fall).contains("老人  侧面"));
		assertTrue(Screens.text(fall).contains("石膏像  侧面"));
		assertFalse(Screens.text(fall).contains("几何体"));
		// Clearing the in-memory catalog and deleting catalog.json makes the tag chooser open with
		// no catalog at all. It must still finish when confirmed.
		CatalogCache.getInstance().setCatalog(null);
		new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "catalog.json").delete();
		fall.findViewById(R.id.tv_titlebar_right).performClick();
		ChooseTagActivity filter = Screens.next(fall, ChooseTagActivity.class);
		filter.findViewById(R.id.tv_titlebar_right).performClick();
		assertTrue(filter.isFinishing());

		event.findViewById(R.id.ly_com).performClick();
		DynamicCommentActivity comments = Screens.next(event, DynamicCommentActivity.class);
		Taps.comment(comments, "报名了");
		// A comment posted from the event screen is stored with subject type 5, where article
		// comments use 3.
		assertEquals("5", backend.table("cmts").get(backend.table("cmts").size() - 1).getString("subjecttype"));
	}

	@Test
	public void aLessonCommentDuringThePrizeEventOffersTheEvent() {
		Screens.loginAs(backend, "102");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowDrawingDetailActivity.class).putExtra("lessonid", "602");
		FollowDrawingDetailActivity lesson = Robolectric.buildActivity(FollowDrawingDetailActivity.class, intent).setup().get();
		// Both the prize event and the lesson detail must have been requested before commenting.
		// The extra idle time lets their answers be applied.
		Screens.waitFor("the prize event", () -> backend.log.contains("lesson/prize_activity") && backend.log.contains("v1_3/lesson/lessondetail"));
		Screens.idleFor(300);
		lesson.findViewById(R.id.iv_talk).performClick();
		DynamicCommentActivity comments = Screens.next(lesson, DynamicCommentActivity.class);
		((TextView) comments.findViewById(R.id.ed_comment)).setText("画完了");
		comments.findViewById(R.id.tv_comment_btn).performClick();
		// After posting, a dialog opens; the wait ends once it is showing.
		Screens.waitFor("the prize prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("评论成功，已参加抽奖活动", ((TextView) prompt.findViewById(R.id.dialog_T)).getText().toString());
		// Confirming the dialog opens the event screen from the comments screen.
		prompt.findViewById(R.id.dialog_Y).performClick();
		ActivityDetialActivity event = Screens.next(comments, ActivityDetialActivity.class);
		Screens.waitFor("the event", () -> "去看侧面素材".contentEquals(((TextView) event.findViewById(R.id.act_btn_apply)).getText()));
	}
}
