/*
 * Uploads a local image: it is scaled to fit a box, compressed to JPEG and posted with a token to
 * the upload path under the API base URL, and the key from the JSON reply goes to the callback.
 * All of it runs on a new thread named image_upload, and so does the callback, so callers must
 * switch to the main thread before touching views.
 */
package com.talribex.swingers.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talribex.swingers.SwingersApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploader {
	public interface ImageUploadCallback {
		void onSuccess(String key);

		void onFailure();
	}

	private static final OkHttpClient client = new OkHttpClient();

	/** Scales, compresses and posts the image on a thread of its own, where the callback runs. */
	public static void upload(final String path, final String token, final float maxWidth, final float maxHeight,
							  final int quality, final ImageUploadCallback callback) {
		new Thread(() -> {
			// Stays null on any failure: an unreadable image, an I/O error, a non-2xx status or a
			// missing key all end in onFailure.
			String key = null;
			try {
				RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"),
						compress(path, maxWidth, maxHeight, quality));
				Request request = new Request.Builder().post(body)
						.url(SwingersApplication.getInstance().getApiBaseUrl() + "upload?token=" + token).build();
				// try-with-resources closes the response, and so releases its connection, on every
				// path.
				try (Response response = client.newCall(request).execute()) {
					if (response.isSuccessful()) {
						key = new JSONObject(response.body().string()).getString("key");
					}
				}
			} catch (Exception e) {
				LogUtil.e("ImageUploader", "upload failed: " + e);
			}
			if (key != null) {
				callback.onSuccess(key);
			} else {
				callback.onFailure();
			}
		}, "image_upload").start();
	}

	private static byte[] compress(String path, float maxWidth, float maxHeight, int quality) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		// Fits inside the box and keeps the aspect ratio: 4000x3000 into 1280x1280 gives min(0.32,
		// 0.43) = 0.32, that is 1280x960.
		float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
		// Only shrinks; an image already inside the box keeps its size.
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
