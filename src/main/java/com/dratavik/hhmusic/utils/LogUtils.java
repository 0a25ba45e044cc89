package com.dratavik.hhmusic.utils;

import android.util.Log;

/** Debug log lines under one tag. */
public class LogUtils {
    private static final String TAG = "hhmusic";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }
}
