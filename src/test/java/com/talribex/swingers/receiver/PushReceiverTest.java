/*
 * Feeds JPush broadcasts straight into PushReceiver and inspects the activity it starts. An opened
 * notification of a known type opens that screen, and anything else falls back to the launcher
 * splash screen. A "ru" flag in the extra reloads the signed-in user from the stub server. Message
 * ids of opened notifications are reported, and the tests count them through reportedOpenedIds.
 */
package com.talribex.swingers.receiver;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED;
import static cn.jpush.android.api.JPushInterface.reportedOpenedIds;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.provider.prefs.AppPreferences;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.ui.activity.act.ActDetailActivity;
import com.talribex.swingers.ui.activity.chat.VoiceMatchActivity;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends AppTestCase {

	/** Delivers the broadcast as the host does and returns the screen it started, if any. */
	private static Intent receive(String action, String extra) {
		// Message ids run m0, m1, and so on, taken from how many opens were already reported, so
		// each delivery has a distinct id.
		Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_MSG_ID, "m" + reportedOpenedIds.size());
		new PushReceiver().onReceive(getApplication(),
				extra == null ? intent : intent.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// This is null when the receiver started nothing.
		return shadowOf(getApplication()).getNextStartedActivity();
	}

	private static void assertStartedFromPush(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// The flags must be exactly NEW_TASK, which Android requires for starting an activity from
		// an application context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		assertTrue(started.getBooleanExtra("from_push", false));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void openedNotificationStartsTheScreenOfItsType() {
		reportedOpenedIds.clear();
		// Each type string closes its own quote and may add fields, so the party case becomes
		// {"type":"party","id":"42"}.
		Object[][] cases = {{"my_album\"", PhotoManageActivity.class}, {"party\",\"id\":\"42\"", ActDetailActivity.class},
				{"voice\"", VoiceMatchActivity.class}};
		for (Object[] type : cases) {
			Intent started = receive(ACTION_NOTIFICATION_OPENED, "{\"type\":\"" + type[0] + "}");
			assertStartedFromPush((Class<?>) type[1], started);
			// Each started screen is built and destroyed from the push intent to show it can open
			// that way.
			Robolectric.buildActivity((Class<Activity>) type[1], started).setup().destroy();
		}
		// The id from the party notification is kept as the last activity id.
		assertEquals("42", AppPreferences.getPrefs().getLastActId());
		assertEquals(List.of("m0", "m1", "m2"), reportedOpenedIds);
	}

	@Test
	public void otherNotificationsFallBackToTheLauncherScreen() {
		reportedOpenedIds.clear();
		// Fallback cases are no extra, malformed JSON, an unknown type, party without an id, and
		// album with push disabled.
		String[] extras = {null, "{oops", "{\"type\":\"chat\"}", "{\"type\":\"party\"}", "{\"type\":\"my_album\"}"};
		for (String extra : extras) {
			// The comparison is by reference, so push is disabled only for the last extra.
			AppPreferences.getPrefs().putBoolean("allow_push", extra != extras[4]);
			Intent started = receive(ACTION_NOTIFICATION_OPENED, extra);
			assertStartedFromPush(SplashActivity.class, started);
			assertEquals(Intent.ACTION_MAIN, started.getAction());
			assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		}
		// An unknown action starts nothing and is only logged under the JPush tag.
		assertNull(receive("other", null));
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(log -> log.msg.endsWith("other")));
		// An open with no message id starts nothing and is not reported, so the count stays at the
		// five fallbacks.
		new PushReceiver().onReceive(getApplication(), new Intent(ACTION_NOTIFICATION_OPENED));
		assertNull(shadowOf(getApplication()).getNextStartedActivity());
		assertEquals(5, reportedOpenedIds.size());
	}

	@Test
	public void ruReloadsTheSignedInUser() throws Exception {
		// An empty local user is set first, so only the reload can make it verified.
		SessionManager.getInstance().setUser(new User());
		server.user.put("verify", true);
		// The wait polls because the reload finishes asynchronously through the stub server.
		receive(ACTION_NOTIFICATION_OPENED, "{\"type\":\"party\",\"ru\":true}");
		waitFor(() -> SessionManager.getInstance().getUser().isVerify());
	}
}
