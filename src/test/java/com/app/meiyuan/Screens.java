package com.app.meiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.bean.UserInfoObject;
import com.app.meiyuan.net.HttpRequests;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Drives the app as a user would under Robolectric: waits for the network, follows started screens, reads them. */
public final class Screens {
	private Screens() {
	}

	/**
	 * Runs the main looper, letting the app's network threads answer, until the condition holds and no request of the
	 * app is on its way (after 3 s, one that hangs no longer counts; 15 s at most): what the backend logged has then
	 * reached the screen.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			boolean answered = requestsAnswered() || System.currentTimeMillis() > end - 12000;
			shadowOf(Looper.getMainLooper()).idle();
			if (answered && condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static boolean requestsAnswered() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field(null, HttpRequests.class, "client")).getThreadPool();
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** A field of the app's own that no screen shows (on a null object, a static one of the class). */
	public static Object field(Object o, Class<?> c, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Drops the event subscribers that screens of earlier tests in this JVM left registered (Robolectric never pauses
	 * them), and gives the app a fresh HTTP client of its own kind: requests of earlier tests, still retrying against
	 * their stopped backends, hold none of this test's connections.
	 */
	static void freshEvents() throws Exception {
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		java.lang.reflect.Field client = HttpRequests.class.getDeclaredField("client");
		client.setAccessible(true);
		java.lang.reflect.Constructor<?> kind = client.get(null).getClass().getDeclaredConstructor();
		kind.setAccessible(true);
		client.set(null, kind.newInstance());
	}

	/** Pulls the list up past its last row, as the pull-to-refresh view reports it to the screen. */
	@SuppressWarnings("unchecked")
	public static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<?> list) {
		((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<View>) field(list, com.handmark.pulltorefresh.library.PullToRefreshBase.class, "mOnRefreshListener2"))
				.onPullUpToRefresh((com.handmark.pulltorefresh.library.PullToRefreshBase<View>) list);
	}

	/** A session for a user of the stand-in backend's "users" table, as the app keeps it after a log-in. */
	public static void loginAs(standin.backend.Backend backend, String uid) {
		String token = "token-" + uid;
		backend.session(token, uid);
		for (com.alibaba.fastjson.JSONObject row : backend.table("users")) {
			if (uid.equals(row.getString("uid"))) {
				SessionManager.getInstance().saveUserData(row.toJavaObject(UserInfoObject.UserInfoContent.class));
			}
		}
		SessionManager.getInstance().saveSession(RuntimeEnvironment.getApplication(), token, uid);
	}

	/** Lets the app's clock run on, for its timers. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The screen that the activity started last, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * The screen of a TabActivity's current tab. Robolectric's TabHost keeps each tab's intent but starts no tab's
	 * activity, so the run plays that part of the host: it starts the tab's activity from that intent, once.
	 */
	public static Activity tab(TabActivity home) {
		ShadowTabHost host = Shadow.extract(home.getTabHost());
		android.widget.TabHost.TabSpec current = host.getCurrentTabSpec();
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(current);
		Activity a = tabs.get(current);
		if (a == null) {
			Intent intent = spec.getContentAsIntent();
			try {
				a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			tabs.put(current, a);
		}
		return a;
	}

	private static final java.util.Map<android.widget.TabHost.TabSpec, Activity> tabs = new java.util.WeakHashMap<>();

	/** The first shown view, v or one inside it, that is what the test looks for; or null. */
	public static View shown(View v, java.util.function.Predicate<View> wanted) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (wanted.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown view whose text is exactly this (a tag's box for its label), or null. */
	public static View find(View v, String text) {
		return shown(v, x -> x instanceof TextView && text.equals(String.valueOf(((TextView) x).getText()))
				|| x instanceof com.app.meiyuan.tag.ChooseTagItemView && text.equals(((com.app.meiyuan.tag.ChooseTagItemView) x).getText()));
	}

	/** Taps the view, or the nearest one around it that takes taps. */
	public static void tap(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Taps the shown text. */
	public static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("nothing shows " + text, v);
		tap(v);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The personal tab of the home screen, for a logged-in user. */
	public static Activity personal(standin.backend.Backend backend, String uid) {
		loginAs(backend, uid);
		com.app.meiyuan.ui.HomeActivity home = Robolectric.buildActivity(com.app.meiyuan.ui.HomeActivity.class).setup().get();
		home.findViewById(com.app.meiyuan.R.id.home_tab_personal).performClick();
		return tab(home);
	}

	/** The text a person sees on the activity's window. */
	public static String text(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** Prints the screen's text and writes what it shows to target/screens/NAME.png. */
	public static void show(Activity a, String name) {
		System.out.println("== " + name + " (" + a.getClass().getSimpleName() + ")\n" + text(a));
		View root = a.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
