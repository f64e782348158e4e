/*
 * Holds the signed-in user in a process-wide singleton and fills it from the server through
 * load(). Each setUser call, whether direct or from load(), also copies the uid and nickname into
 * the app preferences, so those stay in step with the cached user.
 */
package com.talribex.swingers.util;

import com.talribex.swingers.SwingersApplication;
import com.talribex.swingers.model.api.ApiService;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.provider.prefs.AppPreferences;

import rx.Observable;

/**
 * The signed-in user, as the server last gave it.
 */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();

	/**
	 * volatile, so a user written on one thread is seen by reads on another.
	 */
	private volatile User user;

	public static SessionManager getInstance() {
		return instance;
	}

	/** Never null: an empty, unverified user until one is loaded. */
	public User getUser() {
		// Read once into a local, so the null check and the return use the same value.
		User current = user;
		return current != null ? current : new User();
	}

	public void setUser(User user) {
		this.user = user;
		// user must be non-null, because its uid is read here after the field is set.
		AppPreferences.getPrefs().setCurrentUserId(user.uid);
		AppPreferences.getPrefs().setUserName(user.nickname);
	}

	/** Loads the signed-in user from the server and keeps it. */
	public Observable<User> load() {
		return ApiService.checked(SwingersApplication.getInstance().getApi().getUserInfo()).map(response -> {
			setUser(response.user);
			return response.user;
		});
	}
}
