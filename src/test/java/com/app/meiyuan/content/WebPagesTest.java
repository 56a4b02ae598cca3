/*
 * Drives the in-app web screens through Robolectric's WebView shadow, calling the recorded
 * WebViewClient and JavaScript interface directly instead of running a real page. One test follows
 * a push jump into the web shell, checks that the page stays hidden until onPageFinished, then
 * feeds the shell a custom-scheme link and a bridge call. Another uses the bridge's photo picker
 * twice and checks the uploads in the backend's user_pics table. The last opens a home carousel
 * item and checks that an ordinary link loads in the same WebView.
 */
package com.app.meiyuan.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.app.meiyuan.AppTest;
import com.app.meiyuan.R;
import com.app.meiyuan.Screens;
import com.app.meiyuan.image.ImageBlurer;
import com.app.meiyuan.push.PushManager;
import com.app.meiyuan.ui.FollowDrawingDetailActivity;
import com.app.meiyuan.ui.HomeActivity;
import com.app.meiyuan.ui.SplashActivity;
import com.app.meiyuan.ui.WebShellActivity;
import com.app.meiyuan.ui.WebViewActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-app web pages: the page given, the page's app links and its JavaScript bridge. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest extends AppTest {

	/**
	 * HomeActivity's pending tab is static, so it outlives the activities built here; it is reset
	 * to -1 after each test so one test's jump cannot steer the next test's home screen.
	 */
	@After
	public void stop() {
		HomeActivity.setPendingTab(-1);
	}

	@Test
	public void aLinkedPageShowsOnceLoadedAndFollowsItsAppLinksAndBridge() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String url = backend.url("pages/event-451");
		// A push jump given an http page URL is what leads to WebShellActivity here.
		PushManager.getInstance().executePushJump(home, url);
		WebShellActivity shell = Screens.next(home, WebShellActivity.class);
		WebView page = (WebView) shell.findViewById(R.id.webshell_webview);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// The shadow WebView loads nothing, so the page stays hidden until the test calls
		// onPageFinished on the client the shell registered; that call makes the page visible and
		// hides the progress view.
		assertEquals(View.GONE, page.getVisibility());
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, shell.findViewById(R.id.webshell_progress).getVisibility());

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "meiyuan://lesson?lessonid=601"));
		Intent lesson = shadowOf(shell).getNextStartedActivity();
		assertEquals(FollowDrawingDetailActivity.class.getName(), lesson.getComponent().getClassName());
		assertEquals("601", lesson.getStringExtra("lessonid"));

		// The bridge is looked up by the name the shell registered it under and is held only as
		// Object, so its method is found and called by reflection.
		Object bridge = shadowOf(page).getJavascriptInterface("JsUrl");
		Method openSplash = bridge.getClass().getMethod("openSplash", String.class);
		openSplash.setAccessible(true);
		openSplash.invoke(bridge, "1");
		// Idling lets the posted work run, so the splash screen can start and the shell can
		// finish.
		Screens.idleFor(100);
		Screens.next(shell, SplashActivity.class);
		assertTrue(shell.isFinishing());
	}

	/** The page asks through the bridge for a photo; each camera picture is uploaded to the user's photos. */
	@Test
	public void aPageOpensThePhotoPickerAndThePhotoIsUploaded() throws Exception {
		// The upload needs a logged-in user; 101 is checked as the uploader of the first row at
		// the end.
		Screens.loginAs(backend, "101");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PushManager.getInstance().executePushJump(home, backend.url("pages/event-451"));
		WebShellActivity shell = Screens.next(home, WebShellActivity.class);
		Object bridge = shadowOf((WebView) shell.findViewById(R.id.webshell_webview)).getJavascriptInterface("JsUrl");
		Method openPhotoPicker = bridge.getClass().getMethod("openPhotoPicker");
		openPhotoPicker.setAccessible(true);
		// Two rounds with widths 60 and 30 tell the pictures apart on the server: round one must
		// leave one upload, round two must leave two.
		for (int width : new int[] { 60, 30 }) {
			// The camera's file is named by the second; a user's second photo comes later than that.
			Thread.sleep(width == 30 ? 1100 : 0);
			openPhotoPicker.invoke(bridge);
			Screens.idleFor(100);
			// Item 0 of the picker dialog must be the camera, as the capture action on the next
			// started intent shows.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = shadowOf(shell).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			Bitmap picture = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
			// No camera runs, so the test writes the PNG itself at the path ImageBlurer reports as
			// the current file, creating its folder first.
			ImageBlurer.getCurrentFile().getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(ImageBlurer.getCurrentFile())) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			// The result carries no data, so the shell has to read the picture from the file
			// written above before uploading it.
			shadowOf(shell).receiveResult(camera, Activity.RESULT_OK, null);
			int uploads = width == 60 ? 1 : 2;
			Screens.waitFor("the upload", () -> backend.table("user_pics").size() == uploads);
		}
		assertEquals("101", backend.table("user_pics").get(0).getString("uid"));
		// The second picture is sent, not the first one again.
		assertEquals(30, javax.imageio.ImageIO.read(new java.net.URL(backend.table("user_pics").get(1).getString("url"))).getWidth());
	}

	@Test
	public void aCarouselWebPageOpensItsLinksInPlace() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity articles = Screens.tab(home);
		// Both the carousel request in the backend log and one of its titles on screen are
		// awaited, so the pager's adapter has items before item 0 is built.
		Screens.waitFor("the carousel", () -> backend.log.contains("carousel/home") && Screens.text(articles).contains("集训画室怎么选"));
		// instantiateItem returns the page view for position 0, which is clicked directly rather
		// than swiped to.
		ViewPager carousel = EventsTest.pager(articles.getWindow().getDecorView());
		((View) carousel.getAdapter().instantiateItem(carousel, 0)).performClick();
		WebViewActivity web = Screens.next(articles, WebViewActivity.class);
		WebView page = (WebView) web.findViewById(R.id.webshell_webview);
		assertEquals(backend.url("pages/winter-camp"), shadowOf(page).getLastLoadedUrl());
		String link = backend.url("pages/article-404");
		// For an ordinary http link the client returns true yet loads it in the same WebView, so
		// the last loaded URL becomes the link and no new screen is started.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
	}
}
