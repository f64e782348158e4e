/*
 * Fresco helpers that show a URL in a SimpleDraweeView and evict it from the image cache, plus a
 * file delete.
 */
package com.talribex.swingers.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class ImageUtil {
	public static Uri toUri(String url) {
		return Uri.parse(url);
	}

	public static void display(SimpleDraweeView view, String url) {
		view.setImageURI(toUri(url));
	}

	public static void evictFromCache(String url) {
		if (url != null) {
			Fresco.getImagePipeline().evictFromCache(toUri(url));
		}
	}

	public static boolean deleteFile(String path) {
		// False when nothing was deleted, for example when the file is missing.
		return new File(path).delete();
	}
}
