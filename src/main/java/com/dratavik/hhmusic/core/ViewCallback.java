package com.dratavik.hhmusic.core;

import com.dratavik.hhmusic.api.DataCallback;

/** A DataCallback that is also told when each request has ended, after onFinish. */
public interface ViewCallback extends DataCallback {
    void onRequestEnd();
}
