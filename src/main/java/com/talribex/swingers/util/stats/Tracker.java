/*
 * Both methods ignore the Context and only write to Android's log: events at info level, and
 * errors at error level with their stack trace.
 */
package com.talribex.swingers.util.stats;

import android.content.Context;
import android.util.Log;

/**
 * Usage events and caught errors, written to the log under the tag "Tracker".
 */
public class Tracker {
	public static void onEvent(Context context, String event) {
		Log.i("Tracker", "event " + event);
	}

	public static void reportError(Context context, Throwable e) {
		Log.e("Tracker", "error", e);
	}
}
