/*
 * Logs in as 101, opens the square tab and its painters list, and checks who is listed. It then
 * switches the gender filter through its popup and waits until only the filtered painters remain.
 * It follows the first one and then opens a letter to her from her row. Each step is confirmed in
 * the backend's "follows" table or by the next screen.
 */
package com.app.meiyuan.people;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.LetterTalkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The square's 画友 tab: fellow painters, the gender filter, follow, message. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest extends AppTest {

	@Test
	public void findWomenPaintersFollowOneThenWriteToHer() {
		Screens.loginAs(backend, "101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_square).performClick();
		Activity square = Screens.tab(home);
		// The strip's first child holds the tab views; the fourth one opens the painters list.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) square.findViewById(R.id.tab_correct_work)).getChildAt(0);
		tabs.getChildAt(3).performClick();
		Screens.waitFor("the painters", () -> UserHomeTest.shows(square, "赵晴"));
		Screens.show(square, "19-painters");
		String text = Screens.text(square);
		// One seeded user must not appear among the painters.
		assertTrue(text, text.contains("陈默") && text.contains("赵晴") && !text.contains("周明远"));

		square.findViewById(R.id.all_btn).performClick();
		// The filter button opens a PopupWindow, which is taken as the application's latest popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.radioButton3).performClick();
		// The wait needs both the filter label and the absence of a male painter, so the list has
		// really been reloaded.
		Screens.waitFor("the women", () -> UserHomeTest.shows(square, "只看女") && !UserHomeTest.shows(square, "陈默"));
		Screens.show(square, "19-women");
		text = Screens.text(square);
		assertTrue(text, text.contains("只看女") && text.contains("赵晴") && !text.contains("陈默"));

		ListView list = (ListView) square.findViewById(R.id.lv_find_work_friend);
		View row = list.getChildAt(0);
		// Fails with the screen's text if the filtered list has no rows.
		assertTrue(Screens.text(square), row != null);
		row.findViewById(R.id.iv_not_mark).performClick();
		// Following must write a follower 101, followee 104 row.
		Screens.waitFor("the follow", () -> backend.table("follows").stream()
				.anyMatch(f -> "101".equals(f.getString("follower_uid")) && "104".equals(f.getString("followee_uid"))));
		// The row is looked up again, since it may be rebound after the follow; the letter icon
		// shows only once the follow is in.
		Screens.waitFor("the letter icon", () -> list.getChildAt(0).findViewById(R.id.iv_letter).getVisibility() == View.VISIBLE);
		list.getChildAt(0).findViewById(R.id.iv_letter).performClick();
		LetterTalkActivity talk = Screens.next(square, LetterTalkActivity.class);
		Screens.show(talk, "19-letter");
		assertTrue(Screens.text(talk), Screens.text(talk).contains("赵晴"));
	}
}
