package com.dratavik.hhmusic.http;

import android.content.Context;

import com.dratavik.hhmusic.api.DataCallback;

/** The request layer (api.RequestManager) under the name TimerShaftActivity uses. */
public class RequestManager extends com.dratavik.hhmusic.api.RequestManager {
    public RequestManager(Context context, DataCallback callback) {
        super(context, callback);
    }
}
