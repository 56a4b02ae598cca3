/*
 * Drives the group management screens against the fake backend. The owner (105) renames the group,
 * edits its notice, demotes and removes a member and searches the members. A member (101) leaves,
 * and also sees a read-only notice. A visitor (103) joins from the teacher's page. Each child
 * screen is built from the Intent its parent started. Editors that close with a result hand it
 * back through deliver, so the parent handles it as it would on a device. Backend state is read
 * from the "teams" and "group_members" tables.
 */
package com.app.meiyuan.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.GroupContactsActivity;
import com.app.meiyuan.ui.GroupNameActivity;
import com.app.meiyuan.ui.GroupNoticeActivity;
import com.app.meiyuan.ui.GroupSearchActivity;
import com.app.meiyuan.ui.GroupTalkActivity;
import com.app.meiyuan.ui.MemberDataActivity;
import com.app.meiyuan.ui.MyGroupActivity;
import com.app.meiyuan.ui.UserHomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The owner renames the group, sets its notice and manages members; a member leaves; a visitor joins from the teacher's page. */
public class GroupManageTest extends GroupScreens {

	/**
	 * Throws NoSuchElementException when no team has that id, because get() is called on the empty
	 * Optional.
	 */
	JSONObject team(String teamid) {
		return backend.table("teams").stream().filter(t -> teamid.equals(t.getString("teamid"))).findFirst().get();
	}

	/**
	 * Returns null once the membership row is gone; the removal and leave checks rely on that.
	 */
	JSONObject member(String teamid, String uid) {
		return backend.table("group_members").stream().filter(m -> teamid.equals(m.getString("teamid")) && uid.equals(m.getString("uid"))).findFirst().orElse(null);
	}

	/** Ends a screen that closed with a result and hands the result to the screen below, as the system does. */
	void deliver(Activity below, Activity closed, Intent started) {
		// The closed screen's shadow holds the result code and Intent it set before finishing.
		ShadowActivity s = shadowOf(closed);
		// A result is only delivered from a screen that has already finished.
		assertTrue(closed.isFinishing());
		// started must be the Intent the parent used to open the closed screen, so it is peeked
		// before open consumes it.
		shadowOf(below).receiveResult(started, s.getResultCode(), s.getResultIntent());
	}

	@Test
	public void ownerRenamesSetsTheNoticeAndManagesMembers() {
		// The owner gets no exit button here, unlike the plain member in the leave test.
		GroupTalkActivity talk = chatOfMyFirstGroup("105");
		talk.findViewById(R.id.tv_titlebar_right).performClick();
		MyGroupActivity group = open(talk, MyGroupActivity.class);
		String text = shown(group, "23-group");
		assertTrue(text, text.contains("周老师素描小组") && text.contains("每周五晚上交一张头像作业"));
		assertEquals(View.GONE, group.findViewById(R.id.exit_group).getVisibility());

		group.findViewById(R.id.rl_team_name).performClick();
		// Peeking leaves the Intent in the queue for open to take, and keeps it for deliver
		// afterwards.
		Intent started = shadowOf(group).peekNextStartedActivity();
		GroupNameActivity name = open(group, GroupNameActivity.class);
		((EditText) name.findViewById(R.id.et_group_name)).setText("周老师头像小组");
		name.findViewById(R.id.tv_titlebar_right).performClick();
		// The editor finishes only after the rename is saved, so its finishing marks the backend
		// write.
		Screens.waitFor("the rename", () -> name.isFinishing());
		deliver(group, name, started);
		assertEquals("周老师头像小组", team("1").getString("teamname"));
		assertTrue(Screens.text(group).contains("周老师头像小组"));
		// An edit result must not close the chat under the group screen; leaving the group does
		// close it.
		assertFalse("an edit is not leaving the group", talk.isFinishing());

		group.findViewById(R.id.rl_team_notice).performClick();
		started = shadowOf(group).peekNextStartedActivity();
		GroupNoticeActivity notice = open(group, GroupNoticeActivity.class);
		EditText input = (EditText) notice.findViewById(R.id.et_group_notic);
		assertEquals("每周五晚上交一张头像作业", input.getText().toString());
		// append keeps the prefilled notice, so the saved value is the old notice followed by the
		// suffix.
		input.append("，周日讲评");
		notice.findViewById(R.id.tv_titlebar_right).performClick();
		Screens.waitFor("the notice", () -> notice.isFinishing());
		deliver(group, notice, started);
		assertEquals("每周五晚上交一张头像作业，周日讲评", team("1").getString("notice"));
		assertTrue(Screens.text(group).contains("周日讲评"));
		assertFalse(talk.isFinishing());

		group.findViewById(R.id.rl_my_contacts).performClick();
		GroupContactsActivity contacts = open(group, GroupContactsActivity.class);
		ListView list = ((PullToRefreshSwipeListView) contacts.findViewById(R.id.prlv_group_contacts)).getRefreshableView();
		// More than two rows past the headers, so all three members are listed before the
		// screenshot.
		Screens.waitFor("the members", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 2);
		Screens.idleFor(300);
		text = shown(contacts, "23-members");
		assertTrue(text, text.contains("周明远") && text.contains("陈默") && text.contains("林小画") && text.contains("群主"));

		// Header count plus one is the second member row, uid 102, who is shown as admin.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		started = shadowOf(contacts).peekNextStartedActivity();
		MemberDataActivity chen = open(contacts, MemberDataActivity.class);
		text = shown(chen, "23-member");
		assertTrue(text, text.contains("陈默") && text.contains("管理员"));
		// A click on this switch must clear the member's isadmin flag in the backend.
		chen.findViewById(R.id.csb_notif_comm).performClick();
		Screens.waitFor("no longer admin", () -> member("1", "102").getIntValue("isadmin") == 0);
		// Removing finishes the member screen and deletes the membership row.
		chen.findViewById(R.id.tv_remove).performClick();
		Screens.waitFor("the removal", () -> chen.isFinishing());
		assertNull(member("1", "102"));
		// The result is delivered only after the removal, and the list then no longer shows the
		// member.
		deliver(contacts, chen, started);
		Screens.idleFor(300);
		assertFalse(Screens.text(contacts).contains("陈默"));

		contacts.findViewById(R.id.rl_search).performClick();
		GroupSearchActivity search = open(contacts, GroupSearchActivity.class);
		((SearchView) search.findViewById(R.id.sv_searcher)).setQuery("小画", true);
		Screens.waitFor("the search", () -> ((ListView) search.findViewById(R.id.lv_search)).getAdapter().getCount() > 0);
		Screens.idleFor(300);
		text = shown(search, "23-search");
		// Only the matching member shows; the owner is filtered out.
		assertTrue(text, text.contains("林小画") && !text.contains("周明远"));
	}

	@Test
	public void aMemberLeavesAndTheChatAndListFollow() {
		GroupTalkActivity talk = chatOfMyFirstGroup("101");
		talk.findViewById(R.id.tv_titlebar_right).performClick();
		MyGroupActivity group = open(talk, MyGroupActivity.class);
		// A plain member sees the exit button.
		assertEquals(View.VISIBLE, group.findViewById(R.id.exit_group).getVisibility());
		group.findViewById(R.id.exit_group).performClick();
		Screens.waitFor("leaving", () -> group.isFinishing());
		assertNull(member("1", "101"));
		// Leaving finishes both the group screen and the chat beneath it.
		assertTrue(talk.isFinishing());
		// The groups list kept by chatOfMyFirstGroup reloads and falls back to its empty view.
		Screens.waitFor("the list again", () -> groups.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertFalse(shown(groups, "23-left").contains("周老师素描小组"));
	}

	@Test
	public void aPlainMemberOnlyReadsAndAChatWithoutItsGroupCloses() {
		GroupTalkActivity talk = chatOfMyFirstGroup("101");
		talk.findViewById(R.id.tv_titlebar_right).performClick();
		MyGroupActivity group = open(talk, MyGroupActivity.class);
		group.findViewById(R.id.rl_team_notice).performClick();
		GroupNoticeActivity notice = open(group, GroupNoticeActivity.class);
		// For a plain member the notice field is disabled and no save label is shown.
		assertFalse(notice.findViewById(R.id.et_group_notic).isEnabled());
		assertTrue(Screens.text(notice).contains("每周五晚上交一张头像作业") && !Screens.text(notice).contains("完成"));
		group.findViewById(R.id.rl_my_contacts).performClick();
		GroupContactsActivity contacts = open(group, GroupContactsActivity.class);
		ListView list = ((PullToRefreshSwipeListView) contacts.findViewById(R.id.prlv_group_contacts)).getRefreshableView();
		Screens.waitFor("the members", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 2);
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		// For a plain member a row opens the user's home page rather than the member screen; the
		// third row is user 101's own.
		Intent page = shadowOf(contacts).getNextStartedActivity();
		assertEquals(UserHomeActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("101", page.getStringExtra("uid"));

		// A chat started without a team id finishes at once and shows a toast.
		GroupTalkActivity none = Robolectric.buildActivity(GroupTalkActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupTalkActivity.class)).setup().get();
		assertTrue(none.isFinishing());
		assertEquals("暂无小组", ShadowToast.getTextOfLatestToast());

		// A team that is gone: no members, and the screen stays.
		GroupContactsActivity gone = Robolectric.buildActivity(GroupContactsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupContactsActivity.class).putExtra("team_id", "999")).setup().get();
		// Exactly two get_members calls are expected: one from the contacts screen opened earlier
		// in this test and one from this screen. That a missing team leaves the screen open is
		// checked next.
		Screens.waitFor("no members", () -> backend.log.stream().filter("team/get_members"::equals).count() == 2);
		assertFalse(gone.isFinishing());
	}

	@Test
	public void aVisitorJoinsFromTheTeachersPage() {
		// User 103 is not yet a member of the group.
		Screens.loginAs(backend, "103");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class).putExtra("uid", "105").putExtra("ukind", 1).putExtra("ukind_verify", 1);
		UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
		// groupInfo is read by reflection; it is set once the page's group request has returned.
		Screens.waitFor("the group", () -> Screens.field(home, UserHomeActivity.class, "groupInfo") != null);
		Screens.idleFor(300);
		home.findViewById(R.id.team_list).performClick();
		GroupTalkActivity talk = open(home, GroupTalkActivity.class);
		String text = shown(talk, "22-join");
		// The join screen shows two members before the visitor joins.
		assertTrue(text, text.contains("目前已有2人加入") && text.contains("加入小组"));
		talk.findViewById(R.id.bt_join).performClick();
		Screens.waitFor("joined", () -> member("1", "103") != null);
		Screens.waitFor("the chat", () -> messages(talk).contains("这周的作业是石膏头像"));
		// After joining, the page asks for its team info a second time.
		Screens.waitFor("the page's group again", () -> backend.log.stream().filter("v1_2/team/get_team_info"::equals).count() == 2);
	}
}
