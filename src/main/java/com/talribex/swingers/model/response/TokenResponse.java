/*
 * Reply of photo/token, carrying the upload token handed to UploadView.onTokenReceived.
 */
package com.talribex.swingers.model.response;

public class TokenResponse extends HttpResponse {
	public String upload_token;

	public String getUploadToken() {
		return upload_token;
	}
}
