/*
 * Lenient field readers that fall back to a default instead of throwing JSONException.
 */
package com.talribex.swingers.util;

import org.json.JSONObject;

public class JsonUtil {
	/** Returns "" when the key is missing. */
	public static String getString(JSONObject obj, String key) {
		return obj.optString(key);
	}

	/** Returns false when the key is missing or not a boolean. */
	public static boolean getBoolean(JSONObject obj, String key) {
		return obj.optBoolean(key);
	}
}
