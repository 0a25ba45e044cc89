package com.dratavik.hhmusic.http;

import android.content.Context;

import com.dratavik.hhmusic.api.DataCallback;

/** The request canceller under the name AccountActivity uses. */
public class ApiTask extends com.dratavik.hhmusic.core.ApiTask {
    public ApiTask(Context context, DataCallback callback, String tag) {
        super(context, callback, tag);
    }
}
