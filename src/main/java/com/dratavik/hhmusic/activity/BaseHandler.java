/*
 * A handler that passes every message it receives to the BaseActivity it was given, so that
 * activity's handleMessage does the work.
 */
package com.dratavik.hhmusic.activity;

import android.os.Handler;
import android.os.Message;

/** Hands each message to its activity's handleMessage. */
public class BaseHandler extends Handler {
    private final BaseActivity activity;

    public BaseHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.handleMessage(msg);
    }
}
