package com.dratavik.hhmusic.core;

import android.content.Context;

import com.dratavik.hhmusic.api.DataCallback;
import com.dratavik.hhmusic.api.RequestManager;

/** Cancels a screen's pending requests, so that their results no longer reach it. */
public class ApiTask {
    protected final DataCallback callback;

    public ApiTask(Context context, DataCallback callback, String tag) {
        this.callback = callback;
    }

    /** Drops every pending result of this callback. */
    public void cancel() {
        RequestManager.cancel(callback);
    }

    /** Drops the pending request of this key (the callback's hashCode and the endpoint's address). */
    public void cancelRequest(String key) {
        RequestManager.cancelRequest(key);
    }
}
