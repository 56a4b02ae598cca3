/*
 * Opens the share sheet from a square row, a work's page, its lesson and an article, and checks
 * what each screen passes to the sheet. share takes the screen that opened the sheet, compares the
 * title exactly and the URL by its ending, taps one channel and expects the sheet to close. Each
 * case must run after the tap that starts the sheet, since share only picks up the next started
 * screen.
 */
package com.app.meiyuan.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.ArticleDetailActivity;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.ShareActivity;
import com.app.meiyuan.ui.WorkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Share a work (from its page and from the square), its lesson and an article through the share sheet. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h3000dp")
public class ShareTest extends AppTest {

	/** The share sheet the screen opened, shared on one channel, which closes it. */
	static ShareActivity share(Activity from, int channel, String title, String url) {
		ShareActivity sheet = Screens.next(from, ShareActivity.class);
		assertEquals(title, sheet.getIntent().getStringExtra("title"));
		// The URL is also the failure message, so a mismatch shows the full address.
		assertTrue(sheet.getIntent().getStringExtra("url"), sheet.getIntent().getStringExtra("url").endsWith(url));
		sheet.findViewById(channel).performClick();
		assertTrue(sheet.isFinishing());
		return sheet;
	}

	@Test
	public void aWorkItsLessonAndAnArticleShared() {
		Activity square = WorkDetailTest.works(backend);
		View root = square.getWindow().getDecorView();
		Screens.waitFor("the works", () -> Screens.find(root, "水彩小静物，练习冷暖") != null);
		ImagesTest.row(root, "水彩小静物，练习冷暖").findViewById(R.id.rl_share).performClick();
		// In both work cases the expected title is the post text cut to its first eight
		// characters, e.g. "水彩小静物，练习冷暖" becomes "水彩小静物，练习".
		share(square, R.id.tv_share_weixin, "水彩小静物，练习", "pages/work-203");

		WorkDetailActivity detail = WorkDetailTest.open(square, "示范：头像的大关系");
		detail.findViewById(R.id.iv_share).performClick();
		share(detail, R.id.tv_share_qq, "示范：头像的大关", "pages/work-204");

		detail.findViewById(R.id.tv_follow_draw).performClick();
		FollowDrawingDetailActivity lesson = Screens.next(detail, FollowDrawingDetailActivity.class);
		// The share button needs the lesson details, so the test waits for that request first.
		Screens.waitFor("the lesson", () -> backend.log.contains("v1_3/lesson/lessondetail"));
		lesson.findViewById(R.id.iv_share).performClick();
		share(lesson, R.id.tv_share_ciclre, "男青年头像五步", "602");

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity articles = Screens.tab(home);
		View list = articles.getWindow().getDecorView();
		Screens.waitFor("the articles", () -> Screens.find(list, "集训画室怎么选") != null);
		View row = ImagesTest.row(list, "集训画室怎么选");
		AdapterView<?> rows = (AdapterView<?>) row.getParent();
		// The row's position in the list comes from getPositionForView, so the item click reaches
		// the adapter's listener as a real tap would.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		ArticleDetailActivity article = Screens.next(articles, ArticleDetailActivity.class);
		WebView page = (WebView) article.findViewById(R.id.webView);
		// The web page never finishes loading in the test, so the client's onPageFinished is
		// called by hand; the counts and the share button depend on it.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// A like count of "1" shows the article's details have arrived, and with them the share
		// data.
		Screens.waitFor("the article's counts", () -> "1".contentEquals(((android.widget.TextView) article.findViewById(R.id.con_det_lovenum)).getText()));
		article.findViewById(R.id.con_det_share).performClick();
		share(article, R.id.tv_share_weixin, "集训画室怎么选", "/pages/article-406");
	}
}
