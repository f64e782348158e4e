/*
 * Drives ApiSubscriber directly with a real activity as its view. It checks how the subscriber
 * handles the loading dialog, delivers data, shows or suppresses error toasts, and switches the
 * network config after an SSL failure. It also checks that a crash in onData is logged or rethrown
 * depending on the debuggable flag.
 */
package com.talribex.swingers.model.subscriber;

import static android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
import static org.junit.Assert.*;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiService;
import com.talribex.swingers.mvp.view.IBaseView;
import com.talribex.swingers.provider.prefs.AppPreferences;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

@RunWith(RobolectricTestRunner.class)
public class ApiSubscriberTest extends AppTestCase {
	private final List<String> data = new ArrayList<>();

	/**
	 * Items are trimmed before being stored, so a null item throws NullPointerException inside
	 * onData.
	 */
	private ApiSubscriber<String> subscriber(IBaseView view, boolean callOnComplete, boolean showErrors) {
		return new ApiSubscriber<String>(view, callOnComplete, showErrors) {
			@Override
			public void onData(String item) {
				data.add(item.trim());
			}
		};
	}

	@Test
	public void resultsAndFailuresReachTheViewAsItAsks() {
		BaseActivity view = Robolectric.setupActivity(UserVerifyInfoActivity.class);
		view.showLoading();
		// With callOnComplete false, completing leaves the loading dialog shown.
		subscriber(view, false, true).onCompleted();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ApiSubscriber<String> subscriber = subscriber(view, true, true);
		subscriber.onNext("a");
		// With a null view the item is never delivered, as the later data check confirms.
		subscriber(null, true, true).onNext("b");
		subscriber.onCompleted();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("a"), data);

		// With showErrors false, an IOException produces no toast.
		subscriber(view, true, false).onError(new IOException());
		assertNull(toast());
		SwingersApplication app = SwingersApplication.getInstance();
		ApiService before = app.getApi();
		// The new base URL is only stored here; the handshake failure below makes the app reload
		// it and build a new ApiService.
		AppPreferences.getPrefs().putString("api_base_url", "https://localhost/");
		subscriber(view, true, true).onError(new SSLHandshakeException("handshake"));
		assertEquals("网络错误，请稍后重试", toast());
		assertEquals("https://localhost/", app.getApiBaseUrl());
		assertNotSame(before, app.getApi());

		// With the debuggable flag cleared, an exception from onData is reported through Tracker
		// instead of being thrown. Restoring the flag makes it propagate.
		app.getApplicationInfo().flags &= ~FLAG_DEBUGGABLE;
		subscriber(view, true, true).onNext(null);
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.throwable instanceof NullPointerException));
		app.getApplicationInfo().flags |= FLAG_DEBUGGABLE;
		assertThrows(NullPointerException.class, () -> subscriber(view, true, true).onNext(null));
	}
}
