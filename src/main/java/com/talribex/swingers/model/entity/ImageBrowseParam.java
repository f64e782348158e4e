/*
 * Options that ImageBrowser.open copies into the viewer intent's data and extras.
 */
package com.talribex.swingers.model.entity;

import android.net.Uri;

public class ImageBrowseParam {
	public Uri uri;
	public boolean isRemoveWhenFinish;
	public boolean hasTimer;
}
