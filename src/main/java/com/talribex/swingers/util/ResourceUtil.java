/*
 * Resolves strings through the application-wide instance and inflates layouts with the root view's
 * context, so callers need no Context of their own.
 */
package com.talribex.swingers.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.SwingersApplication;

public class ResourceUtil {
	public static String getString(int id) {
		return SwingersApplication.getInstance().getString(id);
	}

	public static String formatString(int id, Object... args) {
		return SwingersApplication.getInstance().getString(id, args);
	}

	public static View inflate(int layoutId, ViewGroup root, boolean attachToRoot) {
		// root must be non-null, because its context is read even when attachToRoot is false.
		return LayoutInflater.from(root.getContext()).inflate(layoutId, root, attachToRoot);
	}
}
