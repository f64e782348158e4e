/*
 * Shortcuts for colors, strings, text and visibility; strings and text delegate to ResourceUtil
 * and TextUtil, so a null TextView is skipped.
 */
package com.talribex.swingers.util;

import android.view.View;
import android.widget.TextView;

import com.talribex.swingers.SwingersApplication;

public class ViewUtil {
	public static int getColor(int id) {
		return SwingersApplication.getInstance().getColor(id);
	}

	public static String getString(int id) {
		return ResourceUtil.getString(id);
	}

	public static void setText(TextView view, String text) {
		TextUtil.setText(view, text);
	}

	public static void setVisible(View view, boolean visible) {
		// Hidden views use GONE, so they also give up their layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
