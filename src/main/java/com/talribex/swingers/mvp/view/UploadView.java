/*
 * Upload callbacks from PhotoManagePresenter: the token reply, then the outcome of registering the
 * uploaded key, each with the server's response.
 */
package com.talribex.swingers.mvp.view;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;

public interface UploadView extends IBaseView {
	void onTokenReceived(TokenResponse tokenResponse);

	void onTokenFailed(TokenResponse tokenResponse);

	void onUploadSuccess(HttpResponse httpResponse);

	void onUploadFailed(HttpResponse httpResponse);
}
