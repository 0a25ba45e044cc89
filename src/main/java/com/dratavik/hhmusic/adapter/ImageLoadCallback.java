package com.dratavik.hhmusic.adapter;

import android.graphics.Bitmap;

import com.dratavik.hhmusic.utils.BitmapCache;

/** Puts a picture that has loaded into its page of the photo pager. */
class ImageLoadCallback implements BitmapCache.ImageCallback {
	private final PhotoShowDelAdapter adapter;
	private final int position;

	ImageLoadCallback(PhotoShowDelAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void imageLoaded(String url, Bitmap bitmap) {
		adapter.images.get(position).setImageBitmap(bitmap);
	}
}
