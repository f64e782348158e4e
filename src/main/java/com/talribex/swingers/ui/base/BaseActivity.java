/*
 * Base of all screens: it sets the layout from getLayoutId, implements IBaseView with one progress
 * dialog and toasts, and routes menu clicks through onMenuItemSelected.
 */
package com.talribex.swingers.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.mvp.view.IBaseView;
import com.talribex.swingers.util.ToastUtil;

public abstract class BaseActivity extends Activity implements IBaseView {
	/**
	 * Holds at most one dialog, and is non-null exactly while this class is showing it.
	 */
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
	}

	/** The layout set in onCreate, before the subclass's own onCreate goes on; 0 for none. */
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The subclass hook gets the id first; only an item it does not handle reaches the
		// framework.
		return onMenuItemSelected(item.getItemId()) || super.onOptionsItemSelected(item);
	}

	/** Returns whether the menu item was handled. */
	public boolean onMenuItemSelected(int id) {
		return false;
	}

	public View findView(View parent, int id) {
		return parent.findViewById(id);
	}

	public Activity getActivityContext() {
		return this;
	}

	public Activity getHostActivity() {
		return this;
	}

	public void openActivity(Class<? extends Activity> activityClass) {
		startActivity(new Intent(this, activityClass));
	}

	public void showToast(String text) {
		ToastUtil.show(this, text);
	}

	@Override
	public void showLoading() {
		// Repeated calls reuse the one dialog, so a single dismiss closes it however many
		// showLoading calls came before.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		}
	}

	@Override
	public void hideLoading() {
		dismissLoading();
	}

	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so the next showLoading creates a fresh dialog.
			loadingDialog = null;
		}
	}

	@Override
	public void showMessage(String message) {
		showToast(message);
	}

	@Override
	public void showError(Throwable e) {
		// The throwable is ignored; every error shows the same network_error text.
		showToast(getString(R.string.network_error));
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destroy so the dialog does not outlive its window.
		dismissLoading();
		super.onDestroy();
	}
}
