/*
 * Goes through the square's three feeds as a logged-in student: corrections with their filter, the
 * works feed paged back by a pull-up, and the teachers with their distances and a map of one
 * teacher's place. shown finds only views in the visible tab, since the other tabs' fragments stay
 * attached but hidden. count snapshots the backend's request log so the exact request counts can
 * prove each feed loads once and the filter refetches once. The second case checks the back key
 * before the feed is shown and while a filter list is open.
 */
package com.app.meiyuan.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.LocationDetailActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Backend;

/** The square's corrections with their filter, the works feed paged back, the teachers and a teacher's place on the map. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h3000dp")
public class SquareTest extends AppTest {

	/** The view with this id whose screen part is shown (the other tabs' fragments are hidden). */
	static View shown(View v, int id) {
		return Screens.shown(v, x -> x.getId() == id);
	}

	static int count(Backend b, String path) {
		int n = 0;
		// The log is copied first, since requests logged from other threads during the loop would
		// break iteration over the live collection.
		for (String p : new java.util.ArrayList<>(b.log)) {
			n += p.equals(path) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void correctionsFilteredWorksPagedTeachersOnTheMap() throws Exception {
		Screens.loginAs(backend, "101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The first tab takes the device's place, which the teachers' distances are measured from.
		Screens.tab(home);
		Screens.waitFor("my place", () -> backend.log.contains("userpos/upload"));
		home.findViewById(R.id.home_tab_square).performClick();
		Activity square = Screens.tab(home);
		View root = square.getWindow().getDecorView();
		// Each feed must be requested exactly once; a count of 2 would mean a needless reload.
		Screens.waitFor("the three feeds", () -> Screens.text(square).contains("速写人物动态") && count(backend, "v1_2/teacher/get_new") == 1
				&& count(backend, "v2_0_1/thread/tweetgetnew") == 1);
		Screens.idleFor(500);
		Screens.show(square, "j7-1-corrections");
		String text = Screens.text(square);
		assertTrue(text, text.contains("老师帮忙看看这张头像的结构"));

		Screens.tap(root, "改画");
		ListView filters = (ListView) shown(root, R.id.tagsView);
		// Item 1 of the filter list shows corrected posts only: a second correctgetnew request
		// replaces the list, so the uncorrected post disappears.
		filters.performItemClick(null, 1, 1);
		Screens.waitFor("the corrected ones", () -> count(backend, "v2_0_1/thread/correctgetnew") == 2 && !Screens.text(square).contains("老师帮忙看看这张头像的结构"));
		Screens.show(square, "j7-2-corrected");
		assertTrue(Screens.text(square).contains("色彩静物，总觉得脏"));

		Screens.tap(root, "作品");
		Screens.idleFor(300);
		Screens.show(square, "j7-3-works");
		// The older post is on the feed's second page, absent until the pull-up fetches it.
		assertFalse(Screens.text(square).contains("今天的石膏像，暗部还是有点闷"));
		Screens.pullUp((PullToRefreshBase<?>) shown(root, R.id.lv_correct_work));
		Screens.waitFor("the older works", () -> Screens.text(square).contains("今天的石膏像，暗部还是有点闷"));

		Screens.tap(root, "名师");
		Screens.idleFor(300);
		Screens.show(square, "j7-4-teachers");
		text = Screens.text(square);
		// "11km" is the distance worked out from the uploaded place to the teacher's.
		assertTrue(text, text.contains("11km"));
		View row = Screens.find(root, "周明远");
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.ll_distance).performClick();
		LocationDetailActivity map = Screens.next(square, LocationDetailActivity.class);
		com.baidu.mapapi.map.BaiduMap places = ((com.baidu.mapapi.map.MapView) map.findViewById(R.id.mbaidumap_view)).getMap();
		// Two overlays: my place and the teacher's.
		Screens.waitFor("my place and the teacher's", () -> places.getOverlays().size() == 2);
		Screens.show(map, "j7-5-map");
	}

	@Test
	public void backClosesAnOpenFilterFirstAndWorksBeforeTheFeedIsShown() {
		// Only created, not started, so the feed is not shown yet.
		org.robolectric.android.controller.ActivityController<com.app.meiyuan.ui.SquareActivity> started = Robolectric.buildActivity(com.app.meiyuan.ui.SquareActivity.class).create();
		android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
		// Back is consumed and shows the press-again-to-exit hint.
		assertTrue(started.get().onKeyDown(back.getKeyCode(), back));
		assertEquals("再按一次退出程序", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		Activity square = started.start().resume().visible().get();
		View root = square.getWindow().getDecorView();
		Screens.tap(root, "改画");
		assertTrue(shown(root, R.id.tagsView) != null);
		org.robolectric.shadows.ShadowToast.reset();
		// With the filter open, back closes it and is consumed without the exit hint; the toast
		// was reset so a null text proves none was shown.
		assertTrue(square.onKeyDown(back.getKeyCode(), back));
		assertEquals(null, shown(root, R.id.tagsView));
		assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
