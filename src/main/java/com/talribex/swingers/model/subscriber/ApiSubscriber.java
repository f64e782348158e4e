/*
 * Base RxJava subscriber for API calls: it hands each item to the subclass's onData while a view
 * is attached and drives that view's loading and error display. Completion hides loading only when
 * callOnComplete is set. Errors always hide loading, then show either the ApiException's message
 * or the raw error, unless showErrors is false.
 */
package com.talribex.swingers.model.subscriber;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.exception.ApiException;
import com.talribex.swingers.mvp.view.IBaseView;
import com.talribex.swingers.util.LogUtil;
import com.talribex.swingers.util.stats.Tracker;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

public abstract class ApiSubscriber<T> extends Subscriber<T> {

	private IBaseView view;
	private boolean callOnComplete = true;
	private boolean showErrors = true;
	
	public ApiSubscriber(IBaseView view) {
		this.view = view;
	}
	
	public ApiSubscriber(IBaseView view, boolean callOnComplete) {
		this(view, callOnComplete, true);
	}
	
	public ApiSubscriber(IBaseView view, boolean callOnComplete, boolean showErrors) {
		this(view);
		this.callOnComplete = callOnComplete;
		this.showErrors = showErrors;
	}

	@Override
	public void onCompleted() {
		if(null != view && callOnComplete) {
			view.hideLoading();
		}
	}

	@Override
	public void onError(Throwable e) {
		if(null != view) {
			view.hideLoading();
			if(showErrors) {
				if (e instanceof ApiException) {
					view.showMessage(((ApiException) e).getErrorMessage());
				} else {
					view.showError(e);
					// An SSL handshake failure resets the network client and reloads its config,
					// but only when a view is attached and showErrors is on.
					if(e instanceof SSLHandshakeException) {
						SwingersApplication.getInstance().resetNetworkClient();
						SwingersApplication.getInstance().reloadNetworkConfig();
					}
				}
			}
		}
	}

	@Override
	public void onNext(T data) {
		if(null != view) {
			try {
				onData(data);
			} catch (Exception e) {
				// In debug builds the failure is rethrown instead of being reported
				if(LogUtil.isDebug()) {
					throw e;
				}
				showError(e);
			}
		}
	}
	
	public void showError(Exception e) {
		Tracker.reportError(SwingersApplication.getInstance(), e);
	}
	
	public abstract void onData(T data);
}
