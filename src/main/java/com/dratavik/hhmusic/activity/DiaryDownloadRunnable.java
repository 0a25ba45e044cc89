/*
 * Downloads the sound diary's background sound on a worker thread and tells the diary's handler
 * whether it arrived, with DOWNLOADED or DOWNLOAD_FAILED.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.CacheUtils;

import java.io.File;

/** Downloads the sound diary's background sound into its cache file. */
class DiaryDownloadRunnable implements Runnable {
	private final SoundDiary activity;
	private final String url;
	private final File dir;
	private final String fileName;

	DiaryDownloadRunnable(SoundDiary activity, String url, File dir, String fileName) {
		this.activity = activity;
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		File file = null;
		try {
			file = CacheUtils.download(url, dir, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (file == null) {
			// Removes whatever the failed attempt left at the target path, so no partial file
			// stays in the cache.
			new File(dir, fileName).delete();
		}
		activity.handler.sendEmptyMessage(file != null ? DiaryHandler.DOWNLOADED : DiaryHandler.DOWNLOAD_FAILED);
	}
}
