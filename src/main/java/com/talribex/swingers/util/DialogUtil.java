/*
 * Ready-made alert dialogs: the verify prompt that leads to UserVerifyInfoActivity, a VIP notice,
 * and a generic confirm whose positive button goes to a DialogCallback.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.listener.DialogCallback;

public class DialogUtil {
	/** Its positive button opens UserVerifyInfoActivity. */
	public static void showVerifyDialog(final Activity activity, String msg) {
		new AlertDialog.Builder(activity).setMessage(msg).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.go_verify, (dialog, which) ->
						activity.startActivity(new Intent(activity, UserVerifyInfoActivity.class)))
				.show();
	}

	public static void showVipDialog(Activity activity, String msg) {
		// Its only button just closes the dialog.
		new AlertDialog.Builder(activity).setTitle(R.string.vip).setMessage(msg)
				.setPositiveButton(R.string.confirm, null).show();
	}

	public static void showConfirmDialog(Activity activity, String title, String msg, String positive,
										 DialogCallback callback, boolean cancelable) {
		// The callback's onClicked receives DialogInterface.BUTTON_POSITIVE; cancel just
		// dismisses, and cancelable false keeps back presses and outside taps from closing the
		// dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(positive, callback).show();
	}
}
