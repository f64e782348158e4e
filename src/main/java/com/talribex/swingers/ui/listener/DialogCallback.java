/*
 * Adapter that funnels view clicks and dialog button clicks into one onClicked(int).
 */
package com.talribex.swingers.ui.listener;

import android.content.DialogInterface;
import android.view.View;

/**
 * One callback for a view's click (with the view's id) and a dialog button's (with its index).
 */
public abstract class DialogCallback implements View.OnClickListener, DialogInterface.OnClickListener {
	@Override
	public void onClick(View v) {
		onClicked(v.getId());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the button constant, such as DialogInterface.BUTTON_POSITIVE, not a view id.
		onClicked(which);
	}

	public abstract void onClicked(int index);
}
