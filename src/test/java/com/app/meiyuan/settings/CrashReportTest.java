/*
 * Drives the crash reporter end to end: a worker thread throws, and the test checks the server's
 * crash_reports table, the uploaded log text, the restart dialog and the relaunch into the splash
 * screen. startApp resets the application's static initialized flag before calling onCreate, so
 * the reporter is set up again even when one test starts the app twice. The local crash.log file
 * is the state the cases share: it is removed once the server accepts a report, and it is kept for
 * the next start when the upload fails.
 */
package com.app.meiyuan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.AppTest;
import com.app.meiyuan.Screens;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseApplication;
import com.app.meiyuan.ui.SettingActivity;
import com.app.meiyuan.ui.SplashActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.backend.Backend;

/** An uncaught error in the running app is logged, uploaded to /upload/app_stuff, and the app offers to start again. */
public class CrashReportTest extends AppTest {
	/**
	 * The file the reporter writes before uploading; its presence tells whether the server has
	 * taken the report yet.
	 */
	private final File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash.log");

	/** The app's start with the server up: the application sets its crash reporter up once per process. */
	SettingActivity startApp() throws Exception {
		Screens.loginAs(backend, "101");
		// The static flag is cleared by reflection (setBoolean with a null target) because
		// onCreate installs the reporter only once per process; without this, the second startApp
		// in the last case would not send the kept log.
		Field initialized = BaseApplication.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
		BaseApplication.getInstance().onCreate();
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Throwing on a fresh thread sends the error to the default uncaught handler instead of
	 * failing the test thread; join returns only after that handler has run, but the upload may
	 * still be in flight, so callers wait on the backend afterwards.
	 */
	void crash(String message) throws InterruptedException {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		worker.start();
		worker.join();
	}

	/** The log as the server serves it back. */
	static String uploaded(JSONObject report) throws Exception {
		// Fetches the log from the URL the server stored in the report row and decodes it as
		// UTF-8, so the Chinese message compares as written.
		try (InputStream in = new URL(report.getString("url")).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void anUncaughtErrorIsUploadedThenTheAppRestarts() throws Exception {
		SettingActivity screen = startApp();
		crash("相册读取失败");
		Screens.waitFor("the report", () -> !backend.table("crash_reports").isEmpty());
		JSONObject report = backend.table("crash_reports").get(0);
		assertEquals("101", report.getString("uid"));
		assertEquals("crash", report.getString("type"));
		// The uploaded text is the failure message, so a mismatch shows what the server actually
		// holds.
		assertTrue(uploaded(report), uploaded(report).contains("java.lang.IllegalStateException: 相册读取失败"));
		// The local log is deleted only after the server accepted it, so this wait also proves the
		// order upload-then-delete.
		Screens.waitFor("the accepted log deleted", () -> !log.exists());

		Screens.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("程序发生异常，现在退出", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog is what ends the process; the three checks that follow are its
		// effects: the pid is marked killed, a splash start with FLAG_ACTIVITY_CLEAR_TASK is
		// queued, and the open screen is finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor("the restart", () -> ShadowProcess.wasKilled(Process.myPid()));
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withNoScreenOpenTheErrorGoesOnToTheHandlerThatEndsTheProcess() throws Exception {
		// The previous handler is saved and restored in finally so later tests in the same JVM
		// keep the normal one.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		java.util.List<Throwable> handedOn = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Installed before startApp, so the reporter set up there finds this collector as the
		// handler to pass errors on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		try {
			startApp();
			Field activities = AppContext.class.getDeclaredField("activities");
			activities.setAccessible(true);
			// The activity list is emptied while holding the AppContext instance's monitor, the
			// same object the synchronized block locks, so no screen is left for the reporter to
			// show its dialog on.
			synchronized (AppContext.getInstance()) {
				((java.util.List<?>) activities.get(AppContext.getInstance())).clear();
			}
			crash("后台出错");
			Screens.waitFor("the error handed on", () -> !handedOn.isEmpty());
			assertEquals("后台出错", handedOn.get(0).getMessage());
			// Handing the error on does not stop the upload: the report still reaches the server.
			Screens.waitFor("the report", () -> !backend.table("crash_reports").isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void aLogTheServerDidNotTakeIsKeptAndSentAtTheNextStart() throws Exception {
		startApp();
		// With the server down the upload fails, yet the dialog still appears and the log stays on
		// disk holding the message.
		backend.stop();
		crash("网络不可用");
		Screens.waitFor("the failed upload", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("网络不可用"));

		// A fresh backend is assigned to the shared field so the following checks read the new
		// server's tables.
		backend = new Backend().start();
		startApp();
		// The second start must both deliver the kept report and delete the file; checking both in
		// one wait avoids reading a table that is filled before the deletion.
		Screens.waitFor("the report at the start", () -> !backend.table("crash_reports").isEmpty() && !log.exists());
		assertTrue(uploaded(backend.table("crash_reports").get(0)).contains("网络不可用"));
	}
}
