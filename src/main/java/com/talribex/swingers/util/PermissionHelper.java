/*
 * Runtime permission flow for an Activity. hasPermissions checks and requestPermissions asks,
 * optionally after a rationale dialog. onRequestPermissionsResult, fed from the activity's own
 * callback, splits the answer and reports it to a PermissionCallback. The two follow-up dialogs
 * either open the app's settings page or ask again for the denied permissions.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
	public interface PermissionCallback {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		// An empty list counts as granted; the first missing permission ends the check.
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Explains why in a dialog first when the user has denied before. */
	public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
										  final String... perms) {
		for (String perm : perms) {
			// One permission that needs a rationale is enough to show the dialog, whose OK asks
			// for the whole set; cancel just closes it, and no request is made.
			if (activity.shouldShowRequestPermissionRationale(perm)) {
				showDialog(activity, rationale, android.R.string.ok, android.R.string.cancel, null,
						(dialog, which) -> activity.requestPermissions(perms, requestCode));
				return;
			}
		}
		activity.requestPermissions(perms, requestCode);
	}

	/** Splits the result into granted and denied permissions and reports each non-empty part. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
												  PermissionCallback callback) {
		List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
		// permissions and grantResults are parallel arrays; for example, [CAMERA, RECORD_AUDIO]
		// with [GRANTED, DENIED] reports [CAMERA] as granted, then [RECORD_AUDIO] as denied.
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		// An empty result, as when the request is interrupted, calls neither callback.
		if (!granted.isEmpty()) {
			callback.onPermissionsGranted(requestCode, granted);
		}
		if (!denied.isEmpty()) {
			callback.onPermissionsDenied(requestCode, denied);
		}
	}

	/** Its positive button opens this app's settings. */
	public static void showSettingsDialog(final Activity activity, String msg, int positiveId, int negativeId,
										  DialogInterface.OnClickListener onNegative, List<String> perms) {
		// Opens the details settings page of this package, built from a package: URI.
		showDialog(activity, msg, positiveId, negativeId, onNegative, (dialog, which) -> activity.startActivity(
				new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", activity.getPackageName(), null))));
	}

	/** Its positive button asks for the denied permissions again. */
	public static void showDeniedDialog(final Activity activity, String msg, int positiveId, int negativeId,
										DialogInterface.OnClickListener onNegative, final List<String> perms) {
		// The re-request uses that fixed request code, not the caller's, so its results arrive
		// under that code.
		showDialog(activity, msg, positiveId, negativeId, onNegative,
				(dialog, which) -> activity.requestPermissions(perms.toArray(new String[0]), 11));
	}

	private static void showDialog(Activity activity, String msg, int positiveId, int negativeId,
								   DialogInterface.OnClickListener onNegative,
								   DialogInterface.OnClickListener onPositive) {
		// A null onNegative makes the negative button just dismiss the dialog.
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(positiveId, onPositive)
				.setNegativeButton(negativeId, onNegative).show();
	}
}
