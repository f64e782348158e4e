/*
 * Sets up the process and holds the shared network state. onCreate publishes the singleton, starts
 * Fresco, reads the API base URL and listens for the user-info-updated broadcast. getApi builds
 * one Retrofit ApiService from the stored base URL on first use and caches it, and ImageUploader
 * reads the same URL through getApiBaseUrl. The API fields are guarded by the instance lock, so
 * the lazy build happens once even when several threads call it.
 */
package com.talribex.swingers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talribex.swingers.model.api.ApiService;
import com.talribex.swingers.provider.prefs.AppPreferences;
import com.talribex.swingers.util.LogUtil;
import com.talribex.swingers.util.SessionManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SwingersApplication extends Application {
	public static final String ACTION_USER_INFO_UPDATED = "com.talribex.swingers.action.user_info_updated";

	/**
	 * Null until onCreate runs; static helpers such as LogUtil reach the app through it.
	 */
	private static SwingersApplication instance;

	private String apiBaseUrl;
	private ApiService api;

	public static SwingersApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, before anything below can log or ask for the API through getInstance.
		instance = this;
		Fresco.initialize(this);
		reloadNetworkConfig();
		// A push with "ru" asks for the signed-in user to be loaded again.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reloads the session on an io thread and only logs the outcome; being not
				// exported, the receiver hears this app's own broadcasts, such as those
				// BroadcastUtil sends.
				ApiService.call(SessionManager.getInstance().load()).subscribe(
						user -> LogUtil.d("Session", "user reloaded"),
						e -> LogUtil.e("Session", "reload failed: " + e));
			}
		}, new IntentFilter(ACTION_USER_INFO_UPDATED), RECEIVER_NOT_EXPORTED);
	}

	/** Built on first use from the api_base_url setting. */
	public synchronized ApiService getApi() {
		// A cached instance keeps the URL it was built with; reloadNetworkConfig alone does not
		// change it until resetNetworkClient clears the cache.
		if (api == null) {
			api = new Retrofit.Builder().baseUrl(apiBaseUrl)
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build().create(ApiService.class);
		}
		return api;
	}

	public synchronized String getApiBaseUrl() {
		return apiBaseUrl;
	}

	public synchronized void resetNetworkClient() {
		api = null;
	}

	/** The setting api_base_url, defaulting to the string resource of that name. */
	public synchronized void reloadNetworkConfig() {
		apiBaseUrl = AppPreferences.getPrefs().getString("api_base_url", getString(R.string.api_base_url));
	}
}
