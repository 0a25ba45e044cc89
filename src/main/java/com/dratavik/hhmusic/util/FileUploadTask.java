package com.dratavik.hhmusic.util;

import com.dratavik.hhmusic.utils.UploadCallback;

import java.io.File;

/**
 * utils.FileUploadTask under the name the chat screen uses.
 */
public class FileUploadTask extends com.dratavik.hhmusic.utils.FileUploadTask {

    public FileUploadTask(File file, String type, UploadCallback callback) {
        super(file, type, callback);
    }
}
