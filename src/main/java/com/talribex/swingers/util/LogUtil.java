/*
 * Logging wrapper that writes debug lines only in debuggable builds and errors always; it reads
 * the flag through SwingersApplication.getInstance, so it works only after the application's
 * onCreate.
 */
package com.talribex.swingers.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.talribex.swingers.SwingersApplication;

public class LogUtil {
	/** True when the app is built debuggable. */
	public static boolean isDebug() {
		return (SwingersApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String tag, String msg) {
		if (isDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
