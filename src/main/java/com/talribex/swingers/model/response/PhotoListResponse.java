/*
 * Reply of photo/list: the photos, possibly null or empty, and the limit the presenter passes on
 * as maxCount.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Photo;

public class PhotoListResponse extends HttpResponse {
	public Photo[] photos;
	public int max_count;
}
