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
import java.util.function.BooleanSupplier;

import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.bean.UserInfoObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** Drives the app as a user would under Robolectric: waits for the network, follows started screens, reads them. */
public final class Screens {
	private Screens() {
	}

	/** Runs the main looper, letting the app's network threads answer, until the condition holds (15 s at most). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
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
