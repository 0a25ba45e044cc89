package com.dratavik.hhmusic.utils;

import java.io.File;

/**
 * FileUploadTask under the name the lyric, diary and photo screens use.
 */
public class LyricsWriter extends FileUploadTask {

    public LyricsWriter(String path, String type, UploadCallback callback) {
        super(path, type, callback);
    }

    public LyricsWriter(File file, String type, UploadCallback callback) {
        super(file, type, callback);
    }
}
