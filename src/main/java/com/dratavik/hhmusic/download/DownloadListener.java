package com.dratavik.hhmusic.download;

/**
 * Hears a DownloadTask's progress: called with the task's id each time more of the file has
 * arrived, the last time when the file is complete. The song page's listener takes it as
 * onStatusChanged, the lyric page's as onProgress; the task calls both.
 */
public interface DownloadListener {

    default void onProgress(int taskId) {
    }

    default void onStatusChanged(int taskId) {
    }
}
