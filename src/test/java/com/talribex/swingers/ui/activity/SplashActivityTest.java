/*
 * Starts the splash screen against a stub server holding one photo, follows the launcher to the
 * album screen, and waits for the album's list to fill from the server.
 */
package com.talribex.swingers.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.ui.activity.user.photo.PhotoManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestCase {
	@Test
	public void launcherEndsOnTheAlbumThatTheServerHolds() throws Exception {
		server.addPhoto(server.url() + "img/a", 1, null);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// The splash finishes itself after starting the next screen, so finishing marks when that
		// intent can be read.
		waitFor(splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PhotoManageActivity.class.getName(), next.getComponent().getClassName());

		PhotoManageActivity album = Robolectric.buildActivity(PhotoManageActivity.class, next).setup().get();
		ListView list = album.findViewById(R.id.list);
		// Two rows means the single photo plus the upload footer row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}
}
