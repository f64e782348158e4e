/*
 * Confirm-before-upload dialog: the photo path and button text travel in the fragment arguments,
 * and the positive button hands the path to the callback.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.talribex.swingers.R;

/**
 * Previews the picked photo; its button starts the upload through the UploadCallback.
 */
public class PhotoUploadDialogFragment extends DialogFragment {
	public interface UploadCallback {
		void onUploadStarted(String photoPath);
	}

	/**
	 * Not part of the arguments, so it is null after the framework recreates the fragment, and the
	 * click then does nothing.
	 */
	private UploadCallback uploadCallback;

	public static PhotoUploadDialogFragment newInstance(String buttonText, String photoPath) {
		Bundle args = new Bundle();
		args.putString("button", buttonText);
		// Arguments survive recreation, so the dialog can be rebuilt from them alone.
		args.putString("path", photoPath);
		PhotoUploadDialogFragment fragment = new PhotoUploadDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public void setUploadCallback(UploadCallback uploadCallback) {
		this.uploadCallback = uploadCallback;
	}

	public void show(Activity activity) {
		show(activity.getFragmentManager(), "photo_upload");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String path = getArguments().getString("path");
		ImageView preview = new ImageView(getActivity());
		preview.setAdjustViewBounds(true);
		// decodeFile returns null for an unreadable path, which leaves the preview blank; the
		// image is decoded at full size.
		preview.setImageBitmap(BitmapFactory.decodeFile(path));
		return new AlertDialog.Builder(getActivity()).setView(preview).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(getArguments().getString("button"), (dialog, which) -> {
					if (uploadCallback != null) {
						uploadCallback.onUploadStarted(path);
					}
				}).create();
	}
}
