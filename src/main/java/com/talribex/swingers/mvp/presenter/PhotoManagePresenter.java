/*
 * Drives the album screen: refresh loads the photo list, deletePhoto removes one photo, and
 * uploading starts with requestUploadToken and ends with addPhoto registering a key. The attached
 * view must implement PhotoListView for list and delete results and UploadView for token and
 * upload results, because each callback casts it.
 */
package com.talribex.swingers.mvp.presenter;

import com.talribex.swingers.model.api.ApiService;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.PhotoListResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.subscriber.ApiSubscriber;
import com.talribex.swingers.mvp.view.PhotoListView;
import com.talribex.swingers.mvp.view.UploadView;

public class PhotoManagePresenter extends BasePresenter {
	/** Set once the first list has arrived, with the server's max count. */
	private boolean listLoaded;

	@Override
	public void refresh() {
		view.showLoading();
		// checked sends a non-zero code to the subscriber's error path, so onData sees only
		// successful lists.
		subscribe(ApiService.checked(api().getPhotos()), new ApiSubscriber<PhotoListResponse>(view) {
			@Override
			public void onData(PhotoListResponse response) {
				listLoaded = true;
				((PhotoListView) view).setPhotos(response.photos, response.max_count);
				// setPhotos runs first even for null or empty; for example, zero photos with
				// max_count 9 gives setPhotos(empty, 9) and then onNoPhotos.
				if (response.photos == null || response.photos.length == 0) {
					((PhotoListView) view).onNoPhotos();
				}
			}
		});
	}

	/**
	 * False until a successful list has arrived; a failed refresh leaves it unchanged.
	 */
	public boolean canUpload() {
		return listLoaded;
	}

	public void deletePhoto(String pid) {
		view.showLoading();
		// Not wrapped in checked, so a non-zero code arrives here as data and goes to
		// onDeleteFailed.
		subscribe(api().deletePhoto(pid), new ApiSubscriber<HttpResponse>(view) {
			@Override
			public void onData(HttpResponse response) {
				if (response.isSuccess()) {
					((PhotoListView) view).onDeleteSuccess(response);
				} else {
					((PhotoListView) view).onDeleteFailed(response);
				}
			}
		});
	}

	/** The loading stays shown through the upload that follows the token. */
	public void requestUploadToken() {
		view.showLoading();
		subscribe(api().getUploadToken(), new ApiSubscriber<TokenResponse>(view, false) {
			@Override
			public void onData(TokenResponse response) {
				if (response.isSuccess()) {
					((UploadView) view).onTokenReceived(response);
				} else {
					// Only this failure path hides the loading.
					view.hideLoading();
					((UploadView) view).onTokenFailed(response);
				}
			}
		});
	}

	public void addPhoto(String key) {
		// Shows no loading of its own and, unlike refresh, branches on the code itself.
		subscribe(api().addPhoto(key), new ApiSubscriber<HttpResponse>(view) {
			@Override
			public void onData(HttpResponse response) {
				if (response.isSuccess()) {
					((UploadView) view).onUploadSuccess(response);
				} else {
					((UploadView) view).onUploadFailed(response);
				}
			}
		});
	}
}
