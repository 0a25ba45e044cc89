package com.dratavik.hhmusic.net;

import com.dratavik.hhmusic.api.DataCallback;

/**
 * The activities' names for the request events: onDataLoaded is the result, onRequestSucceeded
 * the start of a request and onRequestFailed its end (BaseActivity forwards them).
 */
public interface RequestCallback extends DataCallback {
    void onDataLoaded(String tag, Object data);

    void onRequestSucceeded(String tag, Object data);

    void onRequestFailed(String tag, Object data);
}
