/*
 * Thin Intent helpers: open hands a URI, with two boolean extras, to whatever app handles
 * ACTION_VIEW for images, and the getters read extras back with fixed defaults.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.content.Intent;

import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;

/**
 * Opens an image in the device's viewer, and reads the extras that screens are started with.
 */
public class ImageBrowser {
	public static void open(Activity activity, ImageBrowseParam param) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(param.uri, "image/*");
		intent.putExtra("is_remove_when_finish", param.isRemoveWhenFinish);
		intent.putExtra("has_timer", param.hasTimer);
		// Throws ActivityNotFoundException when no installed app handles the intent.
		activity.startActivity(intent);
	}

	/** The user under "user", or null. */
	public static BaseUser getUser(Intent intent) {
		// A Serializable of another type under "user" fails this cast with ClassCastException.
		return (BaseUser) intent.getSerializableExtra("user");
	}

	public static boolean getBooleanExtra(Intent intent, String name) {
		return intent.getBooleanExtra(name, false);
	}
}
