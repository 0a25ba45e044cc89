/*
 * Creates the song page's DownloadTask for url, file and fileName and stores it on the activity.
 * It then attaches a DownloadProgressListener keyed by the new task's id, so status changes reach
 * the activity handler as message 1003.
 */
package com.dratavik.hhmusic.activity;

import java.io.File;

import com.dratavik.hhmusic.download.DownloadTask;

class SongDetailDownloadRunnable implements Runnable {
	private final String fileName;
	private final File file;
	private final String url;
	final SongDetailActivity activity;

	/**
	 * 下载线程
	 * @param songDetailActivity 歌曲详情页
	 * @param url 连接
	 * @param file 文件
	 * @param fileName 文件名
	 */
	SongDetailDownloadRunnable(SongDetailActivity songDetailActivity,
			String url, File file, String fileName) {
		this.activity = songDetailActivity;
		this.url = url;
		this.file = file;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		activity.downloadTask = new DownloadTask(activity,
				url, "", file,
				fileName, 1, false, 10000, activity.handler);
		// The id is read before the listener is attached, so the listener can ignore status
		// changes for other task ids.
		int taskId = activity.downloadTask.getId();
		try {
			// 设置下载监听
			activity.downloadTask.setDownloadListener(new DownloadProgressListener(this,taskId,fileName));
		} catch (Exception e) {
		}
	}

}
