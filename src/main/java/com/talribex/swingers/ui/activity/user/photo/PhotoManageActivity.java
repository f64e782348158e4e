/*
 * Lists the user's photos with their review status and lets the user add photos (once verified) or
 * delete them. A picked photo arrives as a local path in onActivityResult, which opens an upload
 * dialog. That dialog's start callback asks the presenter for a token, then ImageUploader sends
 * the file and the returned key goes back to the presenter; a success reloads the list through
 * setPhotos. Deleting runs through a delete-mode toggle, a confirm dialog and the presenter, then
 * removes the row by pid. The photos list, photoPath and photoToDelete are shared across these
 * asynchronous callbacks.
 */
package com.talribex.swingers.ui.activity.user.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.mvp.presenter.PhotoManagePresenter;
import com.talribex.swingers.mvp.presenter.BasePresenter;
import com.talribex.swingers.mvp.view.UploadView;
import com.talribex.swingers.mvp.view.PhotoListView;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.ui.activity.user.UserVerifyInfoActivity;
import com.talribex.swingers.ui.listener.DialogCallback;
import com.talribex.swingers.ui.base.SwipeRefreshListViewActivity;
import com.talribex.swingers.ui.adapter.BaseListAdapter;
import com.talribex.swingers.ui.viewholder.BaseViewHolder;
import com.talribex.swingers.ui.dialog.PhotoUploadDialogFragment;
import com.talribex.swingers.util.ResourceUtil;
import com.talribex.swingers.util.TextUtil;
import com.talribex.swingers.util.UriUtil;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.ViewUtil;
import com.talribex.swingers.util.picker.PhotoPicker;
import com.talribex.swingers.util.ImageBrowser;
import com.talribex.swingers.util.stats.Tracker;
import com.talribex.swingers.util.ToastUtil;
import com.talribex.swingers.util.DialogUtil;
import com.talribex.swingers.util.PermissionHelper;
import com.talribex.swingers.util.ImageUploader;
import com.talribex.swingers.util.ImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 图片管理
 */
public class PhotoManageActivity extends SwipeRefreshListViewActivity implements
		UploadView, PhotoListView, PhotoUploadDialogFragment.UploadCallback,
		PermissionHelper.PermissionCallback {
	/**
	 * Held as the concrete type so that canUpload, deletePhoto, addPhoto and the token calls can
	 * be reached; createPresenter hands the same object to the superclass.
	 */
	private PhotoManagePresenter presenter;

	private Button emptyOptionButton, addButton;
	private MenuItem removeMenuItem;
	/**
	 * Local file of the picked photo. It is read by upload and retry, and deleted before the next
	 * pick and on destroy when it came from code 37 (ownPhotoFile).
	 */
	private String photoPath;
	/**
	 * Set to true only by a code 37 result; it gates the file deletion in openPhotoPicker and
	 * onDestroy.
	 */
	private boolean ownPhotoFile;
	/**
	 * Set when a row's delete icon is tapped, before the confirmation. onDeleteSuccess reads it to
	 * find the row by pid, and onDeleteFailed clears it.
	 */
	private Photo photoToDelete;

	/**
	 * Replaced on each setPhotos call and 0 before the first one. Until then openPhotoPicker sees
	 * 0 photos against a limit of 0 and shows the VIP dialog.
	 */
	private int maxPhotoNum;
	/**
	 * The adapter is built on this one list. setPhotos refills it in place and deletions remove
	 * from it, so notifying the adapter is enough to redraw.
	 */
	private List<Photo> photos = new ArrayList<>();
	private PhotoManageAdapter adapter;

	private final String[] permissions = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLoadMoreEnabled(false);
		setTitle(R.string.photo_manage);
		Tracker.onEvent(this, "album_manage");

		// Results come back through onRequestPermissionsResult; only a denial is acted on, in
		// onPermissionsDenied.
		if (!PermissionHelper.hasPermissions(this, permissions)) {
			PermissionHelper.requestPermissions(this, ResourceUtil.getString(R.string.pstr_external_storage), 11,
					permissions);
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		presenter = new PhotoManagePresenter();
		return presenter;
	}

	@Override
	protected void setupListView(ListView listView) {
		super.setupListView(listView);
		// The footer follows the last photo row. Its list position equals the item count, which
		// onListItemClick uses to tell it apart from a photo.
		View footerView = ResourceUtil.inflate(R.layout.list_footer_add_photo, listView, false);
		addButton = (Button) findView(footerView, R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unverified user gets the verify dialog instead of the picker, the same rule
				// as the add menu item.
				if (SessionManager.getInstance().getUser().isVerify()) {
					openPhotoPicker();
				} else {
					DialogUtil.showVerifyDialog(getActivityContext(), "认证后可上传照片");
				}
			}
		});
		listView.addFooterView(footerView);
	}

	/**
	 * Example: maxPhotoNum 6 with 4 photos puts 2 in the button text. The null check covers calls
	 * made before setupListView has created the footer.
	 */
	private void updateUploadCount(int remain) {
		if (addButton != null) {
			TextUtil.setText(addButton, String.format("+上传照片(剩余%s张)", remain));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_photo, menu);
		// Kept so that showEmptyMessage and setPhotos can hide or show it. It stays null until the
		// menu exists, hence their null checks.
		removeMenuItem = menu.findItem(R.id.menu_remove);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int id) {
		if (id == R.id.menu_remove) {
			toggleDeleteMode();
		} else if (id == R.id.menu_add) {
			if (SessionManager.getInstance().getUser().isVerify()) {
				openPhotoPicker();
			} else {
				DialogUtil.showVerifyDialog(getActivityContext(), "认证后可上传照片");
			}
		}
		return true;
	}

	private void openPhotoPicker() {
		// When the presenter refuses the upload, nothing happens here and no message is shown.
		if (presenter.canUpload()) {
			// Example: maxPhotoNum 3 with 3 photos shows the VIP dialog; maxPhotoNum 9 with 9
			// photos shows a toast naming 9.
			if (photos.size() >= maxPhotoNum) {
				if (maxPhotoNum < 6) {
					DialogUtil.showVipDialog(this, "升级VIP后可上传更多");
				} else {
					ToastUtil.show(this, ResourceUtil.formatString(R.string.max_photo_num, maxPhotoNum));
				}
			} else {
				// The previous file from code 37 is deleted before picking again, so only one local
				// file is held at a time. A gallery file (codes 33 and 34) is the user's and stays.
				if (photoPath != null && ownPhotoFile) {
					ImageUtil.deleteFile(photoPath);
				}
				PhotoPicker.pick(this, false);
			}
		}
	}

	/**
	 * Flips the adapter's flag and redraws, so every row shows or hides its delete icon. This does
	 * nothing before the first setPhotos has created the adapter.
	 */
	private void toggleDeleteMode() {
		if (adapter != null) {
			adapter.setDeleteMode(!adapter.isDeleteMode());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results without data, are ignored and keep the previous photoPath.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
				case PhotoPicker.REQUEST_CODE:
					Uri uri = data.getData();
					// A uri that resolves to no path shows a retry toast and opens no dialog.
					if (UriUtil.getPath(this, uri) == null) {
						ToastUtil.show(this, R.string.select_picture_error_please_retry);
						break;
					}
					photoPath = UriUtil.getPath(this, uri);
					ownPhotoFile = false;
					showUploadDialog(photoPath);
					break;
				case 34:
					Uri uri2 = data.getData();
					if (UriUtil.getPath(this, uri2) == null) {
						ToastUtil.show(this, R.string.select_picture_error_please_retry);
						break;
					}
					photoPath = UriUtil.getPath(this, uri2);
					ownPhotoFile = false;
					showUploadDialog(photoPath);
					break;
				case 37:
					// For this code the path comes from the "extra_path" extra rather than from a
					// uri.
					photoPath = data.getStringExtra("extra_path");
					ownPhotoFile = true;
					showUploadDialog(photoPath);
					break;
			}
		}
	}

	private void showUploadDialog(String photoPath) {
		// Stored again so that the upload and any retry use the same path the dialog shows.
		this.photoPath = photoPath;
		PhotoUploadDialogFragment dialogFragment = PhotoUploadDialogFragment.newInstance("上传",
				photoPath);
		dialogFragment.setUploadCallback(this);
		dialogFragment.show(this);
	}

	private void confirmRemovePhoto(final Photo photo) {
		if (photo != null) {
			// Nothing is deleted until the confirm button's callback runs; the delete request is
			// sent by pid.
			DialogUtil.showConfirmDialog(this, getString(R.string.tip),
					getString(R.string.remove_photo), getString(R.string.delete),
					new DialogCallback() {
						@Override
						public void onClicked(int index) {
							presenter.deletePhoto(photo.pid);
						}
					}, true);
		}
	}

	@Override
	public void showEmptyMessage(String msg) {
		super.showEmptyMessage(msg);
		// The remove item is hidden while the list is empty, and setPhotos shows it again.
		if (removeMenuItem != null) {
			removeMenuItem.setVisible(false);
		}
	}

	@Override
	protected void setupEmptyStub(ViewStub stub) {
		super.setupEmptyStub(stub);
		stub.setLayoutResource(R.layout.activity_photo_manage_empty);
	}

	@Override
	protected void setupEmptyView(View emptyView) {
		super.setupEmptyView(emptyView);
		emptyOptionButton = emptyView.findViewById(R.id.empty_option);
		// verified is read once, when the empty view is set up, and the click listener uses this
		// captured value. The count text uses maxPhotoNum as it stands at that moment.
		final boolean verified = SessionManager.getInstance().getUser().isVerify();
		emptyOptionButton
				.setText(verified ? String.format("上传照片(剩余%s张)", maxPhotoNum) : "认证后可上传照片");
		emptyOptionButton.setOnClickListener(new DialogCallback() {
			@Override
			public void onClicked(int index) {
				if (verified) {
					openPhotoPicker();
				} else {
					// From the empty view an unverified user goes straight to the verification
					// screen rather than to a dialog.
					openActivity(UserVerifyInfoActivity.class);
				}
			}
		});
	}

	@Override
	public void onNoPhotos() {
		showEmptyMessage(getString(R.string.empty_photo_tip));
	}

	@Override
	public void onUploadStarted(String photoPath) {
		// Both the upload dialog and the retry dialog call this method. Each call starts over with
		// a new token request, and the upload reads the photoPath field rather than this argument.
		Tracker.onEvent(this, "album_upload");
		presenter.requestUploadToken();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the cached images of the listed photos when the screen is destroyed.
		clearPhotoCache();
		if (photoPath != null && ownPhotoFile) {
			ImageUtil.deleteFile(photoPath);
		}
	}

	private void clearPhotoCache() {
		for (Photo p : photos) {
			ImageUtil.evictFromCache(p.url);
		}
	}

	@Override
	public void setPhotos(Photo[] photos, int maxCount) {
		this.maxPhotoNum = maxCount;
		// A null array leaves the list empty, which gives a remaining count of maxCount.
		this.photos.clear();
		if (photos != null) {
			Collections.addAll(this.photos, photos);
		}
		// The adapter is created on the first load only; later loads just notify it.
		if (adapter == null) {
			adapter = new PhotoManageAdapter(this, this.photos);
			setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if (removeMenuItem != null) {
			removeMenuItem.setVisible(true);
		}
		updateUploadCount(maxPhotoNum - this.photos.size());
	}

	// ==================Upload================
	@Override
	public void onTokenReceived(TokenResponse tokenResponse) {
		// The upload callbacks are not assumed to run on the main thread, so any UI work is posted
		// with runOnUiThread. Both callbacks do nothing once the presenter reports that the view
		// is detached.
		ImageUploader.upload(photoPath, tokenResponse.getUploadToken(), 1024f, 1024f,
				60, new ImageUploader.ImageUploadCallback() {
					@Override
					public void onSuccess(final String key) {
						if (presenter.isViewAttached()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Hands the storage key of the uploaded file to the presenter.
									presenter.addPhoto(key);
								}
							});
						}
					}

					@Override
					public void onFailure() {
						if (presenter.isViewAttached()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissLoading();
									showRetryDialog(ResourceUtil.getString(R.string.upload_failed));
								}
							});
						}
					}
				});
	}

	@Override
	public void onTokenFailed(TokenResponse tokenResponse) {
		showRetryDialog(ResourceUtil.getString(R.string.upload_failed));
	}

	@Override
	public void onUploadSuccess(HttpResponse httpResponse) {
		ToastUtil.show(this, R.string.upload_success);
		// Reloads the list from the presenter instead of inserting a row locally, so the count and
		// status shown come from the new data.
		presenter.refresh();
	}

	@Override
	public void onUploadFailed(HttpResponse httpResponse) {
		String msg = null;
		// The server's message is preferred. A null response or an empty message falls back to the
		// upload_failed string.
		if (httpResponse != null) {
			msg = httpResponse.getMsg();
		}
		showRetryDialog(TextUtils.isEmpty(msg) ? ResourceUtil.getString(R.string.upload_failed) : msg);
	}

	private void showRetryDialog(String msg) {
		DialogUtil.showConfirmDialog(this, getString(R.string.tip), msg,
				getString(R.string.retry), new DialogCallback() {
					@Override
					public void onClicked(int index) {
						// Retrying restarts from the token request with the same photoPath.
						onUploadStarted(photoPath);
					}
				}, false);

	}

	// ==================Delete================
	@Override
	public void onDeleteSuccess(HttpResponse httpResponse) {
		ToastUtil.show(this, R.string.deleted);
		// Example: deleting the pid of the second of three photos finds index 1 and leaves two
		// rows. Deleting the only photo also turns delete mode off and shows the empty view.
		if (photoToDelete != null) {
			int index = -1;
			for (int i = 0; i < photos.size(); i++) {
				// Rows are matched by pid value, not by object identity.
				if (photoToDelete.pid.equals(photos.get(i).pid)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				photos.remove(index);
				adapter.notifyDataSetChanged();
			}
			if (photos.size() == 0) {
				adapter.setDeleteMode(false);
				showEmptyMessage(getString(R.string.empty_photo_tip));
			}
		}
		// Runs even when photoToDelete is null, counting from the current list.
		updateUploadCount(maxPhotoNum - photos.size());
	}

	@Override
	public void onDeleteFailed(HttpResponse httpResponse) {
		ToastUtil.show(this, R.string.delete_failed);
		photoToDelete = null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions at or past the item count, such as the add-photo footer, are ignored.
		if (position < adapter.getCount()) {
			Photo photo = adapter.getItem(position);
			ImageBrowseParam param = new ImageBrowseParam();
			param.uri = ImageUtil.toUri(photo.url);
			param.isRemoveWhenFinish = false;
			param.hasTimer = false;
			ImageBrowser.open(getHostActivity(), param);
		}
	}

	/**
	 * The deleteMode flag is read by every row at bind time; toggleDeleteMode changes it and then
	 * redraws.
	 */
	class PhotoManageAdapter extends BaseListAdapter<Photo> {
		boolean deleteMode = false;

		public PhotoManageAdapter(Context context, List<Photo> list) {
			super(context, list);
		}

		public void setDeleteMode(boolean deleteMode) {
			this.deleteMode = deleteMode;
		}

		public boolean isDeleteMode() {
			return deleteMode;
		}

		@Override
		public void bindView(View view, Photo photo, int position) {
			// An existing holder kept in the view's tag is reused; otherwise a new holder is
			// built, which binds the views and sets the click listener.
			PhotoManageViewHolder holder = (view.getTag() instanceof PhotoManageViewHolder) ? (PhotoManageViewHolder) view.getTag()
					: new PhotoManageViewHolder(view);
			holder.bind(photo, deleteMode);
		}

		@Override
		public int getLayoutId() {
			return R.layout.listitem_photo_manage;
		}
	}

	class PhotoManageViewHolder extends BaseViewHolder {
		@Bind(R.id.photo)
		SimpleDraweeView sdvPhoto;

		@Bind(R.id.photo_status)
		TextView tvStatus;

		@Bind(R.id.photo_time)
		TextView tvTime;

		@Bind(R.id.delete)
		ImageView ivDelete;

		/**
		 * Built lazily on the first photo without a url, then reused by this holder.
		 */
		Uri placeholderUri;
		Photo photo;

		/**
		 * The colours are read once for each holder, when the holder is created.
		 */
		int colorRed = ViewUtil.getColor(R.color.red);
		int colorVip = ViewUtil.getColor(R.color.vip_color);
		int colorOrange = ViewUtil.getColor(R.color.orange);

		public PhotoManageViewHolder(View itemView) {
			super(itemView);
			ivDelete.setOnClickListener(new DialogCallback() {
				@Override
				public void onClicked(int index) {
					// photo is the field that bind updates, so a reused row deletes the photo it
					// currently shows.
					photoToDelete = photo;
					confirmRemovePhoto(photo);
				}
			});
		}

		public void bind(Photo photo, boolean deleteMode) {
			this.photo = photo;
			if (photo.url == null) {
				// A "res" scheme uri whose path is the drawable id, shown when the photo has no
				// url.
				if (placeholderUri == null) {
					placeholderUri = new Uri.Builder().scheme(
							"res").path(
							String.valueOf(R.drawable.ic_match_normal)).build();
				}
				sdvPhoto.setImageURI(placeholderUri);
			} else {
				ImageUtil.display(sdvPhoto, photo.url);
			}
			ViewUtil.setText(tvTime, photo.mtime);
			ViewUtil.setVisible(ivDelete, deleteMode);

			// Status 2 shows photo.info in red, 0 shows the review string and 1 the pass string;
			// any other value sets no status text here.
			if (photo.status == 2) {
				ViewUtil.setText(tvStatus, photo.info);
				tvStatus.setTextColor(colorRed);
			} else {
				if (photo.status == 0) {
					ViewUtil.setText(tvStatus, ViewUtil.getString(R.string.status_review));
					tvStatus.setTextColor(colorVip);
				} else if (photo.status == 1) {
					ViewUtil.setText(tvStatus, ViewUtil.getString(R.string.status_pass));
					tvStatus.setTextColor(colorOrange);
				}
			}
		}
	}

	// ====================PermissionHelper
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to PermissionHelper
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A denial shows an explanation dialog with confirm and cancel buttons and a null
		// listener.
		PermissionHelper.showDeniedDialog(this,
				ResourceUtil.getString(R.string.pstr_external_storage),
				R.string.confirm, R.string.cancel, null, perms);
	}

}
