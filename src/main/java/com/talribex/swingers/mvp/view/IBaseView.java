/*
 * The screen calls that every presenter relies on; BaseActivity implements them with a progress
 * dialog and toasts.
 */
package com.talribex.swingers.mvp.view;

public interface IBaseView {
	void showLoading();

	void hideLoading();

	void showMessage(String message);

	void showError(Throwable e);
}
