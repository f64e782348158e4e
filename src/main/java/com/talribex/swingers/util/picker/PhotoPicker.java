/*
 * Opens the system content chooser limited to images, optionally allowing several picks, and tags
 * the request with a fixed code that callers match in onActivityResult.
 */
package com.talribex.swingers.util.picker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
	public static final int REQUEST_CODE = 33;

	/** The result comes back to onActivityResult with REQUEST_CODE and the picked Uri. */
	public static void pick(Activity activity, boolean multiple) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		// The flag is always set, as false for a single pick.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
