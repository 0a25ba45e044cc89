/*
 * Forwards progress of one lyric download to the detail screen. A callback counts only when its id
 * equals the task id given at construction and the file name ends with "txt". Each such callback
 * sends message 1003 carrying the file name.
 */
package com.dratavik.hhmusic.activity;

import android.os.Message;

import com.dratavik.hhmusic.download.DownloadListener;

/**
 * 歌词下载的监听
 *
 */
class LyricDownloadListener implements DownloadListener {
	final LyricDownloadTask task;
	
	private final int taskId;
	
	private final String fileName;
	
	LyricDownloadListener(LyricDownloadTask task,int taskId,String fileName) {
		this.task = task;
		this.taskId = taskId;
		this.fileName = fileName;
	}
	
	@Override
	public void onProgress(final int id) {
	    if(taskId == id && fileName.endsWith("txt")){
           Message msg = new Message();
           msg.obj = fileName;
           msg.what = 1003;
           task.activity.handler.sendMessage(msg);
        }
	}
}
