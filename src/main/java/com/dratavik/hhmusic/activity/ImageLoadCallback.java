package com.dratavik.hhmusic.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dratavik.hhmusic.utils.BitmapCache;

/** Puts a picture that has loaded into the viewer's page that was being built when it was asked for. */
class ImageLoadCallback implements BitmapCache.ImageCallback {
	private final ImageView page;

	ImageLoadCallback(PhotosShowAndDelActivity activity) {
		this.page = activity.pageImage;
	}

	@Override
	public void imageLoaded(String url, Bitmap bitmap) {
		page.setImageBitmap(bitmap);
	}
}
