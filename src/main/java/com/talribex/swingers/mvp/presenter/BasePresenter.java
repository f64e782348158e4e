/*
 * Base of the presenters. Every subscribe goes through ApiService.call, so work runs on io and
 * results arrive on the main thread, and each subscription is kept so detach can drop it.
 */
package com.talribex.swingers.mvp.presenter;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiService;
import com.talribex.swingers.mvp.view.IBaseView;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view between attach and detach; detach also drops the calls still running.
 */
public abstract class BasePresenter {
	/**
	 * Null outside attach and detach; subclasses use it without checks, so their calls must come
	 * while a view is attached.
	 */
	protected IBaseView view;
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	public void attach(IBaseView view) {
		this.view = view;
	}

	public void detach() {
		view = null;
		// Unlike unsubscribe, clear leaves the composite usable, so the same presenter can be
		// attached and subscribe again.
		subscriptions.clear();
	}

	public boolean isViewAttached() {
		return view != null;
	}

	public abstract void refresh();

	protected ApiService api() {
		return SwingersApplication.getInstance().getApi();
	}

	protected <T> void subscribe(Observable<T> call, Subscriber<T> subscriber) {
		subscriptions.add(ApiService.call(call).subscribe(subscriber));
	}
}
