/*
 * Reports whether push is allowed; the answer is true while the "allow_push" preference is unset.
 */
package com.talribex.swingers.util;

import com.talribex.swingers.provider.prefs.AppPreferences;

public class PushSettings {
	public static boolean isAllowPush() {
		return AppPreferences.getPrefs().getBoolean("allow_push", true);
	}
}
