package com.dratavik.hhmusic.activity;

import android.os.Message;

import com.dratavik.hhmusic.download.DownloadListener;

/**
 * Turns a finished lyric download into message 1003.
 */
class DownloadProgressListener implements DownloadListener {
	private final int taskId;
	final SongDetailDownloadRunnable runnable;
	private final String fileName;
	/**
	 * 下载进度监听
	 * @param songDetailDownloadRunnable 歌曲页下载线程
	 * @param id 任务id
	 * @param fileName 文件名
	 */
	DownloadProgressListener(SongDetailDownloadRunnable songDetailDownloadRunnable,
			int id, String fileName) {
		this.runnable = songDetailDownloadRunnable;
		this.taskId = id;
		this.fileName = fileName;
	}

	@Override
	public void onStatusChanged(int id) {
		// The id passed in is compared with this task's id. endsWith("txt") matches any name ending
		// in those letters, not only ".txt".
		if (taskId == id && fileName.endsWith("txt")) {
			Message msg = new Message();
			msg.obj = fileName;
			msg.what = 1003;
			runnable.activity.handler.sendMessage(msg);
		}
	}

}
