package com.dratavik.hhmusic.net;

import android.content.Context;

import com.dratavik.hhmusic.api.DataCallback;

/** The request layer (api.RequestManager) under the name the net package's callers use. */
public class RequestManager extends com.dratavik.hhmusic.api.RequestManager {
    public RequestManager(Context context, DataCallback callback) {
        super(context, callback);
    }
}
