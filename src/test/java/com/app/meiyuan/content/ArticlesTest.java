/*
 * Covers the articles tab and an article's detail screen. open() waits for carousel/home and the
 * title in the list, then taps that row. Because Robolectric's WebView loads nothing, it calls the
 * page client's onPageFinished itself so the detail screen continues as after a real load. The
 * tests read the like and comment counts, tap like or comment, and check rows in the backend's
 * lecture_zans and cmts tables. They cover a visitor being sent to log-in, a replaced page answer
 * with no like count, and an article listed without images.
 */
package com.app.meiyuan.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.ui.ArticleDetailActivity;
import com.app.meiyuan.ui.DynamicCommentActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.LoginActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Backend;

/** The articles list, reading and liking an article, and commenting on it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticlesTest extends AppTest {

	private ArticleDetailActivity open(String title) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity articles = Screens.tab(home);
		Screens.waitFor("the articles", () -> backend.log.contains("carousel/home") && Screens.text(articles).contains(title));
		Taps.row(Screens.find(articles.getWindow().getDecorView(), title));
		ArticleDetailActivity detail = Screens.next(articles, ArticleDetailActivity.class);
		WebView page = (WebView) detail.findViewById(R.id.webView);
		// Passing the last loaded URL runs the page-finished handling against the URL the screen
		// actually requested.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return detail;
	}

	@Test
	public void readAnArticleAndLikeIt() {
		Screens.loginAs(backend, "101");
		ArticleDetailActivity detail = open("集训画室怎么选");
		// The counts only appear after the page has finished loading. Here the article starts at 1
		// like and 0 comments.
		Screens.waitFor("the article's counts", () -> "1".equals(Screens.text(detail, R.id.con_det_lovenum)));
		assertEquals("0", Screens.text(detail, R.id.con_det_comnum));
		detail.findViewById(R.id.con_det_love).performClick();
		Screens.waitFor("the like", () -> "2".equals(Screens.text(detail, R.id.con_det_lovenum)));
		Screens.show(detail, "j26-article");
		// Two zans for newsid 406: the one behind the starting count plus the one just made.
		assertEquals(2, backend.table("lecture_zans").stream().filter(z -> "406".equals(z.getString("newsid"))).count());
	}

	@Test
	public void aLikeOnAnArticleWhoseLikeCountDidNotComeKeepsTheShownCount() {
		backend.on("pages/*", r -> {
			Backend.Raw page = new Backend.Raw("text/html; charset=utf-8", "<html><head><title>集训画室怎么选</title></head></html>".getBytes(StandardCharsets.UTF_8));
			page.headers.put("Id", "406");
			return page;
		});
		Screens.loginAs(backend, "101");
		ArticleDetailActivity detail = open("集训画室怎么选");
		// The like button becoming clickable is the sign that the article id from the header was
		// taken up.
		Screens.waitFor("the article's id", () -> detail.findViewById(R.id.con_det_love).isClickable());
		detail.findViewById(R.id.con_det_love).performClick();
		Screens.waitFor("the like", () -> backend.table("lecture_zans").stream().filter(z -> "406".equals(z.getString("newsid"))).count() == 2);
		// The extra idle time gives any late update a chance to reach the count before the test
		// checks that it is still empty.
		Screens.idleFor(500);
		assertEquals("", Screens.text(detail, R.id.con_det_lovenum));
	}

	@Test
	public void aVisitorIsAskedToLogInToLikeOrComment() {
		// No loginAs call here, so the session is a visitor's.
		ArticleDetailActivity detail = open("集训画室怎么选");
		Screens.waitFor("the article's counts", () -> "1".equals(Screens.text(detail, R.id.con_det_lovenum)));
		detail.findViewById(R.id.con_det_love).performClick();
		Screens.next(detail, LoginActivity.class);
		detail.findViewById(R.id.con_det_comment).performClick();
		Screens.next(detail, LoginActivity.class);
		// Still one zan: both taps sent the visitor to log-in without recording a like.
		assertEquals(1, backend.table("lecture_zans").stream().filter(z -> "406".equals(z.getString("newsid"))).count());
	}

	@Test
	public void anArticleWithoutImagesIsListed() {
		// Adds a row with an empty desc and an empty imgs array; the wait below times out if such
		// a row cannot be listed.
		backend.table("articles").add(new JSONObject().fluentPut("newsid", 407).fluentPut("title", "没有配图的公告")
				.fluentPut("url", "http://${server}/pages/article-407").fluentPut("desc", "").fluentPut("imgs", new JSONArray()));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity articles = Screens.tab(home);
		Screens.waitFor("the articles", () -> Screens.text(articles).contains("没有配图的公告"));
	}

	@Test
	public void commentOnAnArticleThenReplyToAComment() {
		Screens.loginAs(backend, "101");
		// A comment by user 103 on subject type 3, id 406, makes the comment count start at 1 and
		// gives a comment to reply to.
		backend.table("cmts").add(new JSONObject().fluentPut("cid", "953").fluentPut("subjecttype", "3").fluentPut("subjectid", "406")
				.fluentPut("uid", "103").fluentPut("content", "收藏了").fluentPut("ctime", "1795000650"));
		ArticleDetailActivity detail = open("集训画室怎么选");
		Screens.waitFor("the article's counts", () -> "1".equals(Screens.text(detail, R.id.con_det_comnum)));
		detail.findViewById(R.id.con_det_comment).performClick();
		DynamicCommentActivity comments = Screens.next(detail, DynamicCommentActivity.class);
		Screens.waitFor("the comments", () -> Screens.text(comments).contains("收藏了"));

		Taps.comment(comments, "时间表很有用");

		// Tapping the existing comment's row before posting makes the next comment a reply to it.
		Taps.row(Screens.find(comments.getWindow().getDecorView(), "收藏了"));
		Taps.comment(comments, "我也收藏了");
		Screens.show(comments, "j27-comments");
		// The last cmts row is the reply just posted. It must point back to comment 953 and its
		// author 103, be written by 101, and keep the article's subject.
		JSONObject reply = backend.table("cmts").get(backend.table("cmts").size() - 1);
		assertEquals("953", reply.getString("reply_cid"));
		assertEquals("103", reply.getString("reply_uid"));
		assertEquals("101", reply.getString("uid"));
		assertTrue(reply.getString("subjecttype").equals("3") && reply.getString("subjectid").equals("406"));
	}
}
