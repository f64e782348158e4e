/*
 * Album list callbacks from PhotoManagePresenter: the photos with their limit, the empty case, and
 * the delete outcome with the server's response.
 */
package com.talribex.swingers.mvp.view;

import com.talribex.swingers.model.entity.Photo;
import com.talribex.swingers.model.response.HttpResponse;

public interface PhotoListView extends IBaseView {
	void setPhotos(Photo[] photos, int maxCount);

	void onNoPhotos();

	void onDeleteSuccess(HttpResponse httpResponse);

	void onDeleteFailed(HttpResponse httpResponse);
}
