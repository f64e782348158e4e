/*
 * Sends in-app broadcasts such as ACTION_USER_INFO_UPDATED, which SwingersApplication's
 * not-exported receiver handles.
 */
package com.talribex.swingers.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {
	/** Sends the action to this app's own receivers only. */
	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
	}
}
