/*
 * Sets a TextView's text and does nothing when the view is null.
 */
package com.talribex.swingers.util;

import android.widget.TextView;

public class TextUtil {
	public static void setText(TextView view, CharSequence text) {
		if (view != null) {
			view.setText(text);
		}
	}
}
