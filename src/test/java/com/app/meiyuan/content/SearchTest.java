/*
 * Covers the search screen opened from the articles tab. Before each test a user is logged in and
 * both history cache files are deleted. Every search screen opened is kept in opened and is
 * paused, stopped and destroyed after the test. openSearch waits for the hot words, tab switches
 * tabs and waits for that tab's request, and search types words and fires the search action. The
 * tests check results per tab, a pull-down reload, and article history surviving a reopen and then
 * being cleared. They also check that the lessons history holds only lessons words.
 */
package com.app.meiyuan.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.storage.SearchCachePaths;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.SearchActivity;
import com.app.meiyuan.ui.fragment.SearchConciseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Searching articles, users, materials and lessons, with hot words and each tab's history. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest extends AppTest {

	@Before
	public void start() throws Exception {
		Screens.loginAs(backend, "101");
		// With both files deleted, history starts empty, and read returns null for either file
		// until a search writes it.
		for (String path : new String[] {SearchCachePaths.SEARCH_CONCISE_CACHE_PATH, SearchCachePaths.SEARCH_FOLLOW_CACHE_PATH}) {
			new File(path).delete();
		}
	}

	private final List<ActivityController<SearchActivity>> opened = new ArrayList<>();

	@After
	public void stop() {
		for (ActivityController<SearchActivity> screen : opened) {
			screen.pause().stop().destroy();
		}
	}

	private SearchActivity openSearch() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity articles = Screens.tab(home);
		articles.findViewById(R.id.rl_search).performClick();
		// The search screen is built from the intent the articles screen started, so it gets the
		// same extras a real tap would pass.
		ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(articles).getNextStartedActivity()).setup();
		opened.add(screen);
		SearchActivity search = screen.get();
		Taps.until("the hot words", () -> Screens.text(search).contains("校考"));
		return search;
	}

	/** Opens a tab, which searches the box's words at once: its answer comes before the next search's. */
	private void tab(SearchActivity search, String name) {
		// The log size before the tap lets the wait see this tab's own search request.
		int before = backend.log.size();
		Screens.find(search.findViewById(R.id.tabs_search), name).performClick();
		Screens.waitFor("the " + name + " tab's search", () -> backend.log.size() > before);
		Screens.waitFor("its answer", () -> true);
	}

	private static void search(SearchActivity search, String words) {
		TextView box = (TextView) search.findViewById(R.id.edit_search);
		box.setText(words);
		// IME_ACTION_SEARCH runs the box's editor-action handling, as the keyboard's search key
		// would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static String read(String path) throws Exception {
		File f = new File(path);
		// Returns null when the file is absent, so a deleted history reads as null rather than as
		// empty text.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchArticlesByHotWordAndTypedWordThenClearTheHistory() throws Exception {
		SearchActivity search = openSearch();
		Taps.row(Screens.find(search.findViewById(R.id.lv_search_hot), "素描"));
		Taps.until("the 素描 articles", () -> Screens.text(search).contains("石膏像的光影分析"));
		assertTrue(Screens.text(search).contains("联考素描高分卷的三个共同点"));
		// A pull-down reloads the first page.
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.ptrlv_search_concise);
		((PullToRefreshBase.OnRefreshListener2<ListView>) Screens.field(list, PullToRefreshBase.class, "mOnRefreshListener2")).onPullDownToRefresh(list);
		// Reads the private fragments list by reflection; item 0 is the fragment behind the
		// articles tab.
		Object articles = ((java.util.List<?>) Screens.field(search, SearchActivity.class, "fragments")).get(0);
		// The reload's answer moves the page number on from the first page.
		Taps.until("the reload", () -> backend.log.stream().filter("lecture/search"::equals).count() == 2
				&& (int) Screens.field(articles, SearchConciseFragment.class, "pageNumber") == 1);
		// The first page's article must still be listed after the reload.
		assertTrue(Screens.text(search), Screens.text(search).contains("石膏像的光影分析"));
		search(search, "校考");
		Taps.until("the 校考 article", () -> !Screens.text(search).contains("石膏像的光影分析") && Screens.text(search).contains("校考时间表汇总"));
		Screens.show(search, "j29-1-articles");
		// remove(0) both destroys the first screen, letting its saved history be read when the
		// screen is reopened, and drops it from opened so stop() does not destroy it again.
		opened.remove(0).pause().stop().destroy();

		SearchActivity again = openSearch();
		View history = again.findViewById(R.id.lv_search_history);
		assertTrue(Screens.text(again).contains("校考"));
		// Tapping the clear row must delete the articles history file.
		Taps.row(Screens.find(history, "清除搜索历史"));
		assertNull(read(SearchCachePaths.SEARCH_CONCISE_CACHE_PATH));
	}

	@Test
	public void eachTabSearchesItsOwnKindAndKeepsItsOwnHistory() throws Exception {
		SearchActivity search = openSearch();
		search(search, "校考");
		Taps.until("the 校考 article", () -> Screens.text(search).contains("校考时间表汇总"));

		tab(search, "用户");
		search(search, "周");
		Taps.until("the users", () -> Screens.text(search).contains("周明远"));
		tab(search, "素材");
		search(search, "侧面");
		Taps.until("the materials", () -> Screens.text(search).contains("老人  侧面"));
		Screens.tap(Screens.find(search.findViewById(R.id.grid_view1), "老人  侧面  "));
		android.content.Intent work = shadowOf(search).getNextStartedActivity();
		assertEquals("506", work.getStringExtra("tid"));
		assertEquals("105", work.getStringExtra("uid"));
		tab(search, "步骤图");
		search(search, "头像");
		Taps.until("the lessons", () -> Screens.text(search).contains("男青年头像五步"));
		Screens.show(search, "j29-2-lessons");
		tab(search, "文章");
		// Returning to the articles tab searches again with the box's current words, for two
		// lecture/search requests in all.
		Taps.until("the articles tab searching again", () -> backend.log.stream().filter("lecture/search"::equals).count() == 2);

		// The lessons history file may hold only words searched on its tab: 头像 must be there,
		// while 校考 from articles and 侧面 from materials must not.
		String lessons = read(SearchCachePaths.SEARCH_FOLLOW_CACHE_PATH);
		assertTrue(lessons, lessons.contains("头像"));
		assertFalse(lessons, lessons.contains("校考") || lessons.contains("侧面"));
	}
}
