package com.talribex.swingers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talribex.swingers.provider.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs each test on a cleared settings file, against a fresh stub server which the api_base_url
 * setting points at.
 */
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws IOException {
		AppPreferences.getPrefs().getEditor().clear().commit();
		startServer(6);
	}

	protected void startServer(int maxCount) throws IOException {
		if (server != null) {
			server.stop();
		}
		server = new StubServer(maxCount);
		AppPreferences.getPrefs().putString2("api_base_url", server.url());
		SwingersApplication.getInstance().reloadNetworkConfig();
		SwingersApplication.getInstance().resetNetworkClient();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most about ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}
}
