/*
 * Drives the personal page's favourites and published-works lists against the test backend, one
 * scenario per test method. The first test favourites work 206 from its page, opens the favourites
 * list and pulls up for a second page. It then reads the list's backing field to check the order
 * and that no tid repeats, and checks that the published-works list omits a title belonging to
 * another user. The second test deletes user 104's only work through a confirm dialog. It then
 * checks the backend row is gone, that the empty state appears, and that its image hands over to
 * the publish screen.
 */
package com.app.meiyuan.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.bean.WorksListHotObject;
import com.app.meiyuan.ui.MyCollectionActivity;
import com.app.meiyuan.ui.MyPublicActivity;
import com.app.meiyuan.ui.PublishWorkActivity;
import com.app.meiyuan.ui.WorkDetailActivity;
import com.app.meiyuan.util.Navigator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My favourites and my published works, from my page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksTest extends AppTest {

	@Test
	public void myFavouritesAndMyWorks() {
		Activity me = Screens.personal(backend, "101");
		// Work 206 is the one expected first in the favourites list below.
		Navigator.openWorkDetailFromSquare(me, "106", "206", "1");
		WorkDetailActivity work = Screens.next(me, WorkDetailActivity.class);
		Screens.waitFor("the work", () -> Screens.text(work).contains("评论 ("));
		work.findViewById(R.id.iv_collect).performClick();
		// Waiting for two rows relies on exactly one favourite row being in the table before the
		// click.
		Screens.waitFor("the favourite", () -> backend.table("favorites").size() == 2);
		me.findViewById(R.id.ll_mine_fav).performClick();
		MyCollectionActivity favs = Screens.next(me, MyCollectionActivity.class);
		Screens.waitFor("my favourites", () -> UserHomeTest.shows(favs, "写生：江南水乡"));
		Screens.pullUp((PullToRefreshBase<?>) favs.findViewById(R.id.topics_pull_list_view));
		// The pull-up must issue a second request to the same endpoint, so the first load plus the
		// next page makes a log count of two.
		Screens.waitFor("the next page", () -> backend.log.stream().filter("v1_3/favorite/get_user_favorite"::equals).count() == 2);
		Screens.show(favs, "18-favourites");
		String tids = "";
		// Reads the screen's private list by reflection; the unchecked cast relies on that field
		// holding work objects.
		for (WorksListHotObject.Works w : (List<WorksListHotObject.Works>) Screens.field(favs, MyCollectionActivity.class, "works")) {
			tids += w.tid + " ";
		}
		// Each tid is followed by a space, hence the trailing one; the just-favourited 206 comes
		// before 204, and the second page added no duplicate row.
		assertEquals("newest first, each once", "206 204 ", tids);

		me.findViewById(R.id.ll_mine_public).performClick();
		MyPublicActivity mine = Screens.next(me, MyPublicActivity.class);
		Screens.waitFor("my works", () -> UserHomeTest.shows(mine, "速写人物动态"));
		Screens.show(mine, "18-my-works");
		// This title is shown on another user's home in UserHomeTest, so its absence shows the
		// list is limited to the signed-in user's works.
		assertFalse(Screens.text(mine), Screens.text(mine).contains("示范：头像的大关系"));
	}

	@Test
	public void deletingMyLastWorkLeavesTheOfferToPublish() {
		Activity me = Screens.personal(backend, "104");
		me.findViewById(R.id.ll_mine_public).performClick();
		MyPublicActivity mine = Screens.next(me, MyPublicActivity.class);
		Screens.waitFor("my work", () -> UserHomeTest.shows(mine, "水彩小静物"));
		ArrayList<View> deletes = new ArrayList<>();
		// Collects every view whose text matches, hidden ones in list rows included, which is why
		// only a visible one is clicked next.
		mine.getWindow().getDecorView().findViewsWithText(deletes, "删除", View.FIND_VIEWS_WITH_TEXT);
		// After this click the dialog's first item confirms the deletion.
		deletes.stream().filter(v -> v.getVisibility() == View.VISIBLE).findFirst().get().performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Screens.waitFor("the deletion", () -> !UserHomeTest.shows(mine, "水彩小静物") && UserHomeTest.shows(mine, "你还没有发布作品"));
		Screens.show(mine, "18-no-works");
		// The deleted work is tid 203, which must be gone from the backend table and not only from
		// the screen.
		assertFalse(backend.table("works").stream().anyMatch(w -> "203".equals(w.getString("tid"))));
		mine.findViewById(R.id.iv_foll_empty).performClick();
		Screens.next(mine, PublishWorkActivity.class);
		// The empty-state image starts the publish screen and finishes this list, so going back
		// does not land on an empty list.
		assertTrue(mine.isFinishing());
	}
}
