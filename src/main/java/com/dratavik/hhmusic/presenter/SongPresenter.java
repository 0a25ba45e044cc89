package com.dratavik.hhmusic.presenter;

import android.content.Context;

import com.dratavik.hhmusic.api.DataCallback;

/** The request layer (api.RequestManager) under the name the recording screens use. */
public class SongPresenter extends com.dratavik.hhmusic.api.RequestManager {
    public SongPresenter(Context context, DataCallback callback) {
        super(context, callback);
    }
}
