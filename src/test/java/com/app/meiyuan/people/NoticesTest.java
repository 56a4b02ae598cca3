/*
 * Tests the unread badges and the system-notice list for user 101. The first test waits for the
 * home badge, reads the two counters on the personal page, opens the notices, and checks that
 * opening them marks every backend notice as read. It then follows each notice's link (a work
 * page, then a web page) and deletes one notice through a long press and a dialog. The second test
 * issues two deletions without waiting between them and expects both rows removed.
 */
package com.app.meiyuan.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.SystemMsgListActivity;
import com.app.meiyuan.ui.WebShellActivity;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The unread badges, the notices, their links and deleting one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticesTest extends AppTest {

	@Test
	public void badgesThenNoticesWithTheirLinksAndADeletion() {
		Screens.loginAs(backend, "101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The badge is filled in asynchronously, so the tab is opened only once it is visible.
		Screens.waitFor("the badge", () -> home.findViewById(R.id.iv_home_mine_red).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.home_tab_personal).performClick();
		Activity me = Screens.tab(home);
		Screens.show(me, "21-badges");
		// The seeded data gives user 101 two unread notices and one unread letter.
		assertEquals("2", ((TextView) me.findViewById(R.id.iv_mine_sys_red)).getText().toString());
		assertEquals("1", ((TextView) me.findViewById(R.id.iv_mine_msg_red)).getText().toString());

		me.findViewById(R.id.ll_mine_notif).performClick();
		SystemMsgListActivity notices = Screens.next(me, SystemMsgListActivity.class);
		Screens.waitFor("the notices", () -> UserHomeTest.shows(notices, "欢迎来到美院帮"));
		Screens.show(notices, "21-notices");
		String text = Screens.text(notices);
		// Both indexOf checks pass only if the liker's name is present and the like notice is
		// listed above the welcome notice.
		assertTrue(text, text.indexOf("周明远") >= 0 && text.indexOf("赞了你的作品") < text.indexOf("欢迎来到美院帮"));
		// Opening the notice list clears the personal page's notice badge on the screen behind it.
		assertEquals(View.GONE, me.findViewById(R.id.iv_mine_sys_red).getVisibility());
		assertTrue(backend.table("sys_msgs").stream().allMatch(n -> "1".equals(n.getString("is_read"))));

		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.topics_pull_list_view)).getRefreshableView();
		// Item positions count the list's header views, so the first notice sits at the header
		// count rather than at zero.
		int first = list.getHeaderViewsCount();
		list.performItemClick(null, first, 0);
		// The like notice links to work 201; the welcome notice, one row down, links to a page
		// opened in the in-app browser.
		Intent work = Screens.next(notices, WorkDetailActivity.class).getIntent();
		assertEquals("201", work.getStringExtra("tid"));
		list.performItemClick(null, first + 1, 0);
		WebShellActivity page = Screens.next(notices, WebShellActivity.class);
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/pages/welcome"));

		// The long-press listener is called directly; the dialog's first item then confirms the
		// deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The table drops from two rows to one, and the like notice must leave the screen as well.
		Screens.waitFor("the deletion", () -> backend.table("sys_msgs").size() == 1 && !UserHomeTest.shows(notices, "赞了你的作品"));
		text = Screens.text(notices);
		assertTrue(text, !text.contains("赞了你的作品") && text.contains("欢迎来到美院帮"));
	}

	@Test
	public void twoDeletionsBackToBack() {
		Screens.loginAs(backend, "101");
		SystemMsgListActivity notices = Robolectric.buildActivity(SystemMsgListActivity.class).setup().get();
		Screens.waitFor("the notices", () -> UserHomeTest.shows(notices, "欢迎来到美院帮") && UserHomeTest.shows(notices, "赞了你的作品"));
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.topics_pull_list_view)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		// Both long presses run without idling in between, so the second uses the row index from
		// before the first row is removed.
		for (int row = first; row <= first + 1; row++) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		}
		Screens.waitFor("both deletions", () -> backend.table("sys_msgs").isEmpty());
		// The extra idle lets a late list refresh draw before the text is read.
		Screens.idleFor(50);
		String text = Screens.text(notices);
		assertTrue(text, !text.contains("赞了你的作品") && !text.contains("欢迎来到美院帮"));
	}
}
