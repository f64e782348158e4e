/*
 * Stands in as the test application so that SoLoader test mode is already set when the
 * SwingersApplication.onCreate startup runs.
 */
package com.talribex.swingers;

import com.facebook.soloader.SoLoader;

/** SwingersApplication with SoLoader in test mode, since Robolectric has no native library folder. */
public class TestApplication extends SwingersApplication {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
