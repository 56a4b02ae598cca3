/*
 * Tests the point tags put on a work's image, signed in as user 101. workPage opens work 205's
 * page from the square and waits for its text, and tagScreen long-presses the first page of the
 * image pager to open the tag screen. touch sends a down and an up at one point to place a tag.
 * The first test adds a tag, saves it, reopens the tag screen to see it, and deletes it through a
 * confirm dialog. The second seeds three of 101's tags and one of 102's, then checks that a fourth
 * is refused and that 102's tag takes no click.
 */
package com.app.meiyuan.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.TagImageActivity;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.widgets.tagview.PhotoTagView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Point tags on a work's image, opened by a long press on the image of the work's page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagImageTest extends AppTest {

	@Before
	public void start() throws Exception {
		Screens.loginAs(backend, "101");
	}

	/** A work's page, opened from the square. */
	WorkDetailActivity workPage(String tid, String content) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Navigator.openWorkDetailFromSquare(home, "103", tid, "1");
		WorkDetailActivity detail = PublishTest.open(home, WorkDetailActivity.class).get();
		Screens.waitFor("the work's page", () -> Screens.text(detail).contains(content));
		return detail;
	}

	/** The tag screen of the work's first image, as a long press on the work's page opens it. */
	static ActivityController<TagImageActivity> tagScreen(WorkDetailActivity detail) {
		ViewPager pager = PublishTest.first(detail.getWindow().getDecorView(), ViewPager.class);
		// The pager fills its pages only after the page's data loads, so the long press waits for
		// a child.
		Screens.waitFor("the work's image", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).performLongClick();
		return PublishTest.open(detail, TagImageActivity.class);
	}

	static void touch(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are relative to v, since the events go straight to its dispatchTouchEvent;
		// the up follows the down 50 ms later at the same point, so it counts as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Screens.idleFor(100);
	}

	@Test
	public void tagAnImageThenSeeAndDeleteIt() {
		WorkDetailActivity detail = workPage("205", "陶罐衬布，求指点");
		ActivityController<TagImageActivity> tags = tagScreen(detail);
		// The save button stays hidden until a tag exists.
		assertEquals("nothing to save yet", View.GONE, tags.get().findViewById(R.id.iv_tag_commit).getVisibility());
		touch(tags.get().findViewById(R.id.ptl_tag_photo), 120, 160);
		// Touching the photo opens the dialog that takes the tag's text.
		Dialog dialog = ShadowDialog.getLatestDialog();
		InputMethodManager keyboard = (InputMethodManager) tags.get().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The dialog raises the keyboard asynchronously, so the text is entered only once the
		// keyboard is showing.
		Screens.waitFor("the keyboard for the tag", () -> Shadows.shadowOf(keyboard).isSoftInputVisible());
		((EditText) dialog.findViewById(R.id.et_tag_text)).setText("衬布的褶皱很自然");
		dialog.findViewById(R.id.tv_submit).performClick();
		Screens.show(tags.get(), "j12-1-tagged");
		tags.get().findViewById(R.id.iv_tag_commit).performClick();
		Screens.waitFor("the tag saved", tags.get()::isFinishing);
		PublishTest.gone(tags);
		// The toast shows after the screen finishes and is torn down.
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = backend.table("image_tags").get(0);
		// Joining the three fields lets one assertion check who tagged which image, and with what
		// text.
		assertEquals("101 1206 衬布的褶皱很自然", saved.getString("uid") + " " + saved.getString("rid") + " " + saved.getString("tagcontent"));

		// Back on the work's page, the tags are fetched again by image id; reopening before that
		// would show the old list.
		Screens.waitFor("the page's tags brought up to date", () -> backend.log.contains("tag/get_by_rid"));
		ActivityController<TagImageActivity> screen = tagScreen(detail);
		TagImageActivity again = screen.get();
		Screens.show(again, "j12-2-shown");
		PhotoTagView shown = PublishTest.first(again.getWindow().getDecorView(), PhotoTagView.class);
		assertTrue(Screens.text(again), Screens.text(again).contains("衬布的褶皱很自然"));
		// Clicking the user's own tag opens a delete confirmation, accepted on the next line.
		shown.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor("the tag deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.table("image_tags").isEmpty());
		// The deleted tag leaves the open screen, not only the backend table.
		assertTrue(!Screens.text(again).contains("衬布的褶皱很自然"));
		screen.pause().stop().destroy();
	}

	/** A user puts three tags at most on one image; another user's tag offers no delete. */
	@Test
	public void threeTagsAnImageAtMost() {
		// Three tags by 101 reach the per-image limit for that user; the fourth, by 102, is there
		// for the no-delete check.
		for (String uid : new String[] { "101", "101", "101", "102" }) {
			backend.table("image_tags").add(new JSONObject().fluentPut("tagid", backend.newId()).fluentPut("rid", "1206").fluentPut("tid", "205")
					.fluentPut("uid", uid).fluentPut("tagcontent", "点评" + uid).fluentPut("tagx", 100).fluentPut("tagy", 100).fluentPut("totalw", 320).fluentPut("totalh", 470));
		}
		ActivityController<TagImageActivity> screen = tagScreen(workPage("205", "陶罐衬布，求指点"));
		TagImageActivity tags = screen.get();
		ViewGroup content = (ViewGroup) tags.findViewById(R.id.my_content_view);
		// The child count before the touch is recorded, so it can show that no new point is added.
		int shown = content.getChildCount();
		touch(tags.findViewById(R.id.ptl_tag_photo), 120, 300);
		// The touch is refused with the limit toast, because 101 already has three tags on this
		// image.
		assertEquals("每图您最多可点评3条", ShadowToast.getTextOfLatestToast());
		assertEquals("no new point is marked", shown, content.getChildCount());
		// Walks up from the view showing 102's text through its parents and stops at the first
		// parent that is not a View.
		for (View v = Screens.find(tags.getWindow().getDecorView(), "点评102"); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v instanceof PhotoTagView) {
				// Another user's tag view has no click listener, so it offers no delete.
				assertTrue(!v.hasOnClickListeners());
			}
		}
		screen.pause().stop().destroy();
	}
}
