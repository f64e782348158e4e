/*
 * A single step at start-up: the session load runs on io, and on success the album screen replaces
 * this one.
 */
package com.talribex.swingers.ui.activity;

import android.os.Bundle;

import com.talribex.swingers.model.api.ApiService;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.subscriber.ApiSubscriber;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.SessionManager;

/**
 * The launcher: loads the signed-in user, then opens the album.
 */
public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoading();
		// No subscription is kept; calling finish after openActivity takes the splash off the back
		// stack, and BaseActivity.onDestroy closes the loading dialog.
		ApiService.call(SessionManager.getInstance().load()).subscribe(new ApiSubscriber<User>(this) {
			@Override
			public void onData(User user) {
				openActivity(PhotoManageActivity.class);
				finish();
			}
		});
	}
}
