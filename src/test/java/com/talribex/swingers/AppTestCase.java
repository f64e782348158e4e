/*
 * Base for the Robolectric tests. Each test begins with the preferences cleared and the app's
 * network client rebuilt against a new StubServer, which is stopped after the test. Helpers read
 * the latest toast or dialog, and waitFor polls the main looper so results from background work
 * can be delivered.
 */
package com.talribex.swingers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.provider.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Each test runs on a cleared settings file, against a fresh stub server set as api_base_url. */
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws IOException {
		AppPreferences.getPrefs().getEditor().clear().commit();
		// 6 is handed to StubServer as maxCount; a test that needs another value calls the
		// overload again.
		startServer(6);
	}

	protected void startServer(int maxCount) throws IOException {
		// Stops an earlier server, so a restart within one test does not leave it running.
		if (server != null) {
			server.stop();
		}
		server = new StubServer(maxCount);
		AppPreferences.getPrefs().putString("api_base_url", server.url());
		// The URL is stored first, then the config is reloaded and the client rebuilt, so later
		// calls reach the new server.
		SwingersApplication.getInstance().reloadNetworkConfig();
		SwingersApplication.getInstance().resetNetworkClient();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Runs the main looper until the condition holds, for at most about ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 400 rounds of a 25 ms sleep give the ten-second bound, and each round idles the main
		// looper so posted callbacks can run.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// One last idle, then the assertion fails the test if the condition still does not hold.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}
}
