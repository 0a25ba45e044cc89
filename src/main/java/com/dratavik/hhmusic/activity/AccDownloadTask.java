/*
 * Downloads the accompaniment off the main thread and tells the record screen's handler the
 * outcome: 1001 when a file comes back, and 1002 with a message otherwise.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.utils.CacheUtils;

import java.io.File;

/** Downloads the accompaniment into dir/name, then reports 1001 (or 1002 when it fails). */
class AccDownloadTask implements Runnable {
	final TestRecordActivity activity;
	private final String url;
	private final File dir;
	private final String name;

	AccDownloadTask(TestRecordActivity activity, String url, File dir, String name) {
		this.activity = activity;
		this.url = url;
		this.dir = dir;
		this.name = name;
	}

	@Override
	public void run() {
		File file = null;
		try {
			file = CacheUtils.download(url, dir, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A thrown exception leaves file null, so both a throw and a null return end in 1002.
		if (file != null) {
			activity.handler.sendEmptyMessage(1001);
		} else {
			activity.handler.obtainMessage(1002, "伴奏下载失败").sendToTarget();
		}
	}
}
