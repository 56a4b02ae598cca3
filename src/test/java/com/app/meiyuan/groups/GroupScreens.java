/*
 * Shared base for the group tests. Each screen is built from the Intent its parent started, and
 * its controller is recorded so that every screen opened this way is destroyed after the test.
 * chatOfMyFirstGroup walks from the personal page through the groups list into the first group's
 * chat and waits for it to load. messages reads the chat as shown on screen, and chat reads the
 * same team's rows from the backend.
 */
package com.app.meiyuan.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.bean.MessageObject;
import com.app.meiyuan.ui.GroupListActivity;
import com.app.meiyuan.ui.GroupTalkActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** What the group tests share: the backend, the screens they open (ended after each test) and readers of the chat. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GroupScreens extends AppTest {
	/**
	 * Controllers in the order they were opened; tearDown destroys each one.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * Set by chatOfMyFirstGroup, so tests can check the list again after leaving a group.
	 */
	protected GroupListActivity groups;

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}

	/** Like Screens.next, keeping the screen's controller so that the test ends it (the chat's poll thread stops there). */
	protected <T extends Activity> T open(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the Intent, so a second open from the same screen needs
		// a new start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the parent started a screen other than the one expected.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
		opened.add(c);
		return c.get();
	}

	GroupTalkActivity chatOfMyFirstGroup(String uid) {
		Activity me = Screens.personal(backend, uid);
		me.findViewById(R.id.ll_mine_group).performClick();
		GroupListActivity list = groups = open(me, GroupListActivity.class);
		ListView inner = ((PullToRefreshListView) list.findViewById(R.id.ptr_lv_group)).getRefreshableView();
		// Waits until the list has at least one row beyond its headers and footers.
		Screens.waitFor("my groups", () -> inner.getAdapter().getCount() > inner.getHeaderViewsCount() + inner.getFooterViewsCount());
		Screens.show(list, "22-groups-" + uid);
		// The first row after the headers is the first group.
		inner.performItemClick(null, inner.getHeaderViewsCount(), 0);
		GroupTalkActivity talk = open(list, GroupTalkActivity.class);
		// Waits for both the messages and the private groupInfoResponse field, read by reflection;
		// the idle that follows lets the rows settle.
		Screens.waitFor("the chat", () -> !messages(talk).isEmpty() && Screens.field(talk, GroupTalkActivity.class, "groupInfoResponse") != null);
		Screens.idleFor(300);
		return talk;
	}

	String shown(Activity a, String name) {
		Screens.show(a, name);
		return Screens.text(a);
	}

	/** The messages the chat's list holds, in their order, scrolled to the last. */
	static String messages(Activity talk) {
		ListView inner = ((PullToRefreshListView) talk.findViewById(R.id.lvfs_group)).getRefreshableView();
		StringBuilder sb = new StringBuilder();
		// Rows that are not MSGContent, such as time labels, are skipped, so only message texts
		// are joined, each followed by '|'.
		for (int i = 0; i < inner.getAdapter().getCount(); i++) {
			Object o = inner.getAdapter().getItem(i);
			if (o instanceof MessageObject.MSGContent) {
				sb.append(((MessageObject.MSGContent) o).content).append('|');
			}
		}
		// Scrolling to the last row is a side effect of every call, so the newest messages are
		// laid out for screenshots.
		inner.setSelection(inner.getAdapter().getCount() - 1);
		return sb.toString();
	}

	List<JSONObject> chat(String teamid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : backend.table("cmts")) {
			// subjecttype "2" marks group comments; the rows keep the table's order.
			if ("2".equals(c.getString("subjecttype")) && teamid.equals(c.getString("subjectid"))) {
				out.add(c);
			}
		}
		return out;
	}

}
