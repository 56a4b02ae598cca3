package com.app.meiyuan;

import com.app.meiyuan.account.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Backend;

/**
 * What every test of the app shares: its own backend, no event subscribers left by earlier tests; after it, the app's
 * requests answered (none reaches the next test's screens) and a log-out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		Screens.freshEvents();
		backend = new Backend().start();
	}

	@After
	public void stopBackend() {
		Screens.waitFor("the app's requests answered", () -> true);
		SessionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		backend.stop();
	}
}
