package com.dratavik.hhmusic.request;

import android.content.Context;

import com.dratavik.hhmusic.api.DataCallback;

/** The request layer (api.RequestManager) under the name the accompaniment choosers use. */
public class RequestHelper extends com.dratavik.hhmusic.api.RequestManager {
    public RequestHelper(Context context, DataCallback callback) {
        super(context, callback);
    }
}
