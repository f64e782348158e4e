/*
 * Turns a Uri into a file path. A file Uri yields its own path, and any other Uri is queried for
 * the MediaStore DATA column through the content resolver.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {
	/** The file path of a file or media Uri, or null when it resolves to none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.MediaColumns.DATA};
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			// A null cursor or an empty result both give null.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
