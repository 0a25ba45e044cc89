package com.dratavik.hhmusic.update;

import android.content.Context;

import com.dratavik.hhmusic.core.ApiTask;

/**
 * The request canceller under the name BaseActivity uses from onDestroy: check() drops the
 * screen's pending requests. The real update query is MoreCheckUpdateActivity's.
 */
public class UpdateChecker extends ApiTask {
    public UpdateChecker(Context context, ResultListener listener, String tag) {
        super(context, listener, tag);
    }

    public void check() {
        cancel();
    }
}
