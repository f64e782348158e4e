/*
 * Tests the album screen against the stub server. It covers loading and row rendering, the empty
 * view, the checks made before the photo picker opens, uploading with a retry, deleting, opening a
 * photo, and the storage permission request. open() sets a local user and waits until the album
 * loads or the server reports signed out. The list's last row is the upload footer, so adapter
 * counts are photos plus one.
 */
package com.talribex.swingers.ui.activity.user.photo;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talribex.swingers.AppTestCase;
import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class PhotoManageActivityTest extends AppTestCase {

	private PhotoManageActivity open(boolean verified, boolean granted) throws Exception {
		User user = new User();
		user.uid = "u1";
		user.verify = verified;
		SessionManager.getInstance().setUser(user);
		if (granted) {
			shadowOf(getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		}
		PhotoManageActivity activity;
		synchronized (server) { // the album arrives once the screen is up, as over a real network
			activity = Robolectric.setupActivity(PhotoManageActivity.class);
		}
		// The wait ends when the adapter is set or, with signedIn false, right away, since no
		// album will load then.
		waitFor(() -> list(activity).getAdapter() != null || !server.signedIn);
		return activity;
	}

	private static ListView list(Activity activity) {
		return activity.findViewById(R.id.list);
	}

	private static View rowView(Activity activity, int position, int id) {
		// Builds a fresh row view from the adapter instead of reading an on-screen child, so it
		// works for rows that are not laid out.
		return list(activity).getAdapter().getView(position, null, list(activity)).findViewById(id);
	}

	private static String footer(Activity activity) {
		return text(activity.findViewById(R.id.add));
	}

	private static int color(Activity activity, int position) {
		return ((TextView) rowView(activity, position, R.id.photo_status)).getCurrentTextColor();
	}

	private void addPhotos(int count) {
		for (int i = 0; i < count; i++) {
			server.addPhoto(null, 1, null);
		}
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so work posted by the button click runs before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadShowsEachPhotoWithItsStatusAndTheRoomLeft() throws Exception {
		// Statuses are 0, 1 and 2; the last carries a reason that replaces the status text.
		server.addPhoto(null, 0, null);
		server.addPhoto(null, 1, null);
		server.addPhoto(null, 2, "照片模糊");
		PhotoManageActivity activity = open(true, true);
		// The footer row is subtracted from the count.
		assertEquals(3, list(activity).getAdapter().getCount() - 1);
		assertEquals("审核中", text(rowView(activity, 0, R.id.photo_status)));
		assertEquals(activity.getColor(R.color.vip_color), color(activity, 0));
		assertEquals(activity.getColor(R.color.orange), color(activity, 1));
		assertEquals("照片模糊", text(rowView(activity, 2, R.id.photo_status)));
		assertEquals(activity.getColor(R.color.red), color(activity, 2));
		assertEquals(server.photos.get(0).get("mtime"), text(rowView(activity, 0, R.id.photo_time)));
		// The server's default capacity of 6 minus 3 photos leaves 3.
		assertEquals("+上传照片(剩余3张)", footer(activity));
	}

	@Test
	public void emptyAlbumShowsTheEmptyViewWhoseButtonFitsTheUser() throws Exception {
		PhotoManageActivity activity = open(true, true);
		assertEquals("还没有照片，上传几张吧", text(activity.findViewById(R.id.empty_message)));
		assertEquals("上传照片(剩余6张)", text(activity.findViewById(R.id.empty_option)));
		// The remove item stays hidden while the album is empty.
		assertFalse(((MenuItem) ReflectionHelpers.getField(activity, "removeMenuItem")).isVisible());

		// An unverified user's empty-view button leads to verification instead of the picker.
		activity = open(false, true);
		activity.findViewById(R.id.empty_option).performClick();
		assertEquals(UserVerifyInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void uploadGatesLetThePickerOpenOnlyWhenThereIsRoom() throws Exception {
		PhotoManageActivity activity = open(false, true);
		// For an unverified user, adding asks for confirmation and then opens the verification
		// screen.
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		confirm();
		assertEquals(UserVerifyInfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Signed out, the load fails with the sign-in toast. Adding then opens no picker and
		// leaves a progress dialog showing.
		server.signedIn = false;
		activity = open(true, true);
		waitFor(() -> "请重新登录".equals(toast()));
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		// With capacity 3 and three photos, tapping the footer shows the VIP dialog instead of the
		// picker.
		startServer(3);
		addPhotos(3);
		activity = open(true, true);
		activity.findViewById(R.id.add).performClick();
		assertEquals(activity.getString(R.string.vip), shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		// With capacity 6 and six photos, adding is refused with a toast.
		startServer(6);
		addPhotos(6);
		activity = open(true, true);
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		assertEquals("最多只能上传6张照片", toast());

		// One photo fewer leaves room, so the picker opens with its request code 33.
		server.photos.remove(0);
		activity = open(true, true);
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		assertEquals(33, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// A content Uri that resolves to no path gives the error toast.
		activity.onActivityResult(33, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
		assertEquals("选择图片出错，请重试", toast());
		File gallery = File.createTempFile("gallery", ".png");
		// A file Uri is accepted, and the source file is neither deleted nor moved.
		activity.onActivityResult(33, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		assertTrue(gallery.exists());
	}

	@Test
	public void pickedPhotoIsUploadedAndRetriedWithANewToken() throws Exception {
		File file = new File(getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The test image is 2000×1000, wider than the 1024 pixels it is stored at.
			Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		addPhotos(5);
		PhotoManageActivity activity = open(true, true);
		// The server is filled to six after the screen counted five, so the first upload attempt
		// fails.
		server.addPhoto(null, 1, null);
		// Result code 37 hands back the picked file's path in extra_path.
		activity.onActivityResult(37, Activity.RESULT_OK, new Intent().putExtra("extra_path", file.getPath()));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// Accepts the upload prompt.
		confirm();
		waitFor(() -> "上传失败".equals(dialogMessage()));

		// Freeing a slot and then confirming the failure dialog retries the upload, which now
		// succeeds.
		server.photos.remove(0);
		confirm();
		// Seven rows are six photos plus the footer.
		waitFor(() -> "上传成功".equals(toast()) && list(activity).getAdapter().getCount() == 7);
		assertEquals("审核中", text(rowView(activity, 5, R.id.photo_status)));
		// The stored image is fetched from its server url; a width of 1024 shows the upload scaled
		// it down from 2000.
		Bitmap stored = BitmapFactory.decodeStream(new URL(server.photos.get(5).get("url").toString()).openStream());
		assertEquals(1024, stored.getWidth());
	}

	@Test
	public void deleteRemovesConfirmedRowsUntilTheAlbumIsEmpty() throws Exception {
		addPhotos(2);
		PhotoManageActivity activity = open(true, true);
		// Remove mode shows a delete button on each row.
		shadowOf(activity).clickMenuItem(R.id.menu_remove);
		assertEquals(View.VISIBLE, rowView(activity, 0, R.id.delete).getVisibility());

		// Signed out, the confirmed delete fails with a toast, and both rows plus the footer
		// remain.
		server.signedIn = false;
		rowView(activity, 0, R.id.delete).performClick();
		confirm();
		waitFor(() -> "删除失败".equals(toast()));
		assertEquals(3, list(activity).getAdapter().getCount());

		// Signed back in, the delete succeeds and the room left rises to 5.
		server.signedIn = true;
		rowView(activity, 0, R.id.delete).performClick();
		confirm();
		waitFor(() -> list(activity).getAdapter().getCount() == 2);
		assertEquals("已删除", toast());
		assertEquals("+上传照片(剩余5张)", footer(activity));

		// Deleting the last photo swaps in the empty view.
		rowView(activity, 0, R.id.delete).performClick();
		confirm();
		// The wait polls because the empty view appears only after the album reloads.
		waitFor(() -> activity.findViewById(R.id.empty_message) != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_message).getVisibility());
		assertTrue(server.photos.isEmpty());
	}

	@Test
	public void tappingAPhotoOpensItsUrlAndTheFooterOpensNothing() throws Exception {
		server.addPhoto(server.url() + "img/k9", 1, null);
		PhotoManageActivity activity = open(true, true);
		// Position 0 is the photo, and its url opens in a VIEW intent.
		list(activity).performItemClick(null, 0, 0);
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(server.url() + "img/k9", browse.getData().toString());
		// Position 1 is the footer, which opens nothing.
		list(activity).performItemClick(null, 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storagePermissionIsAskedAndADenialExplained() throws Exception {
		// Without storage grants, the screen asks with request code 11, and a denial is explained
		// in a dialog.
		PhotoManageActivity activity = open(true, false);
		assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(11, new String[]{READ_EXTERNAL_STORAGE},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.pstr_external_storage),
				dialogMessage());
	}
}
