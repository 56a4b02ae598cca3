/*
 * Follows user 101's route from the follow list to user 105's home, and checks the home screen's
 * actions there. It toggles following twice, checking both the backend follows table and the
 * button label. It opens the group chat and destroys it at once, opens a letter thread, and lists
 * the followers. The shared helper shows, also used by the other people tests, idles the main
 * looper on each call, so polling it inside Screens.waitFor lets queued work run. Two further
 * tests cover the correction entry: hidden for a visitor, and refusing with a toast when the
 * teacher's correct_status is 2.
 */
package com.app.meiyuan.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.GroupTalkActivity;
import com.app.meiyuan.ui.LetterTalkActivity;
import com.app.meiyuan.ui.MyFansActivity;
import com.app.meiyuan.ui.MyFollowActivity;
import com.app.meiyuan.ui.UserHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A user's home page reached from my follows; follow, message, followers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserHomeTest extends AppTest {

	/** Lets the screen draw, then whether it shows the text. */
	static boolean shows(Activity a, String text) {
		// Each call advances the looper by 50 ms, so a waitFor polling this also lets pending
		// responses and redraws happen.
		Screens.idleFor(50);
		return Screens.text(a).contains(text);
	}

	private boolean follows(String follower, String followee) {
		// The follow relation is directional: a row counts only when both uids match their own
		// columns.
		return backend.table("follows").stream().anyMatch(f -> follower.equals(f.getString("follower_uid")) && followee.equals(f.getString("followee_uid")));
	}

	@Test
	public void myFollowsOpenAHomeWhereIUnfollowAndWrite() {
		Activity me = Screens.personal(backend, "101");
		me.findViewById(R.id.ly_attention).performClick();
		MyFollowActivity list = Screens.next(me, MyFollowActivity.class);
		Screens.waitFor("my follows", () -> shows(list, "陈默"));
		Screens.show(list, "17-follows");
		assertTrue(Screens.text(list), Screens.text(list).contains("周明远") && Screens.text(list).contains("陈默"));

		ListView inner = ((PullToRefreshListView) list.findViewById(R.id.follow_pull_list_view)).getRefreshableView();
		// The first data row comes after the header views; it is user 105, as the unfollow check
		// and the letter's uid below show.
		inner.performItemClick(null, inner.getHeaderViewsCount(), 0);
		UserHomeActivity home = Screens.next(list, UserHomeActivity.class);
		// The home loads its works and counts separately, so the wait covers both the title and
		// the (2) label.
		Screens.waitFor("the works", () -> shows(home, "示范：头像的大关系") && shows(home, "(2)"));
		Screens.show(home, "17-userhome");
		String text = Screens.text(home);
		assertTrue(text, text.contains("周明远") && text.contains("示范：头像的大关系") && text.contains("(1幅)") && text.contains("已关注"));

		home.findViewById(R.id.tv_follow).performClick();
		// The first click unfollows, since 101 already follows 105; the wait needs both the
		// backend row gone and the label changed.
		Screens.waitFor("the unfollow", () -> !follows("101", "105") && !shows(home, "已关注"));
		home.findViewById(R.id.tv_follow).performClick();
		Screens.waitFor("the follow", () -> follows("101", "105") && shows(home, "已关注"));

		home.findViewById(R.id.team_list).performClick();
		// The chat polls every five seconds until it is destroyed: end it, as leaving it does.
		Intent chat = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(GroupTalkActivity.class.getName(), chat.getComponent().getClassName());
		Robolectric.buildActivity(GroupTalkActivity.class, chat).setup().destroy();

		// Another user's home opened meanwhile leaves this one writing to its own user.
		Robolectric.buildActivity(UserHomeActivity.class, new Intent().putExtra("uid", "102")).setup();
		home.findViewById(R.id.ll_letter).performClick();
		LetterTalkActivity talk = Screens.next(home, LetterTalkActivity.class);
		// The letter still goes to 105, even though a home for 102 was set up just before.
		assertEquals("105", talk.getIntent().getStringExtra("his_uid"));
		Screens.waitFor("the letters", () -> shows(talk, "石膏像那张进步很大"));
		Screens.show(talk, "17-letter");
		assertTrue(Screens.text(talk), Screens.text(talk).contains("石膏像那张进步很大"));

		home.findViewById(R.id.ll_mine_fans).performClick();
		MyFansActivity fans = Screens.next(home, MyFansActivity.class);
		Screens.waitFor("the fans", () -> shows(fans, "林小画"));
		Screens.show(fans, "17-fans");
		assertTrue(Screens.text(fans), Screens.text(fans).contains("TA的粉丝") && Screens.text(fans).contains("陈默") && Screens.text(fans).contains("林小画"));
	}

	@Test
	public void aVisitorSeesATeachersHomeWithoutTheCorrectionEntry() {
		// No login happens in this test, so the home is seen as by a visitor.
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, new Intent().putExtra("uid", "105")).setup().get();
		Screens.waitFor("the home", () -> shows(home, "周明远") && shows(home, "(2)"));
		assertEquals(View.GONE, home.findViewById(R.id.ll_correction).getVisibility());
	}

	@Test
	public void aRestingTeacherTakesNoCorrection() {
		Screens.loginAs(backend, "101");
		// The backend row is changed before the home is built, so the screen's first load already
		// sees status 2.
		backend.table("users").stream().filter(u -> "105".equals(u.getString("uid"))).findFirst().get().put("correct_status", 2);
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, new Intent().putExtra("uid", "105")).setup().get();
		// The click is repeated inside the wait because the teacher's status arrives
		// asynchronously; earlier clicks may not yet show the toast.
		Screens.waitFor("the resting teacher", () -> {
			home.findViewById(R.id.ll_correction).performClick();
			return "老师休息中".equals(ShadowToast.getTextOfLatestToast());
		});
		// The entry stays visible to a logged-in user; only the click is refused.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_correction).getVisibility());
	}
}
