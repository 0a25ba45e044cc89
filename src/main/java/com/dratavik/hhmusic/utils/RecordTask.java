package com.dratavik.hhmusic.utils;

import android.os.Handler;

/**
 * The older name of AudioRecorder (the first recording screen uses it).
 */
public class RecordTask extends AudioRecorder {

    public RecordTask(String rawPath, String wavPath, Handler handler) {
        super(rawPath, wavPath, handler);
    }
}
