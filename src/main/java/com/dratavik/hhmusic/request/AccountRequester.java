package com.dratavik.hhmusic.request;

import android.content.Context;

import com.dratavik.hhmusic.api.DataCallback;

/** The request layer (api.RequestManager) under the name the home and login screens use. */
public class AccountRequester extends com.dratavik.hhmusic.api.RequestManager {
    public AccountRequester(Context context, DataCallback callback) {
        super(context, callback);
    }
}
