package com.dratavik.hhmusic.view;

import android.content.Context;

/** Another version's name for LoadingDialog. */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context, int theme, String message) {
        super(context, theme, message);
    }
}
