/*
 * Creates the lyric DownloadTask for LyricDetailActivity, stores it in activity.downloadTask and
 * attaches a LyricDownloadListener to it.
 */
package com.dratavik.hhmusic.activity;

import com.dratavik.hhmusic.download.DownloadTask;

import java.io.File;

/**
 * 歌词下载任务
 * 
 */
class LyricDownloadTask implements Runnable {
    final LyricDetailActivity activity;

    private final String url;

    private final File targetFile;

    private final String fileName;

    LyricDownloadTask(LyricDetailActivity activity, String url, File targetFile, String fileName) {
        this.activity = activity;
        this.url = url;
        this.targetFile = targetFile;
        this.fileName = fileName;
    }

    public void run() {
        activity.downloadTask = new DownloadTask(activity, url, "", targetFile, fileName, 1, false, 10000, activity.handler);

        // The id is read from the new task so the listener can ignore progress reported under any
        // other id.
        final int taskId = activity.downloadTask.getTaskId();

        // An exception from setListener is ignored; the task then stays stored without a listener.
        try {
            activity.downloadTask.setListener(new LyricDownloadListener(this, taskId, fileName));
        } catch (Exception e) {

        }
    }

}
