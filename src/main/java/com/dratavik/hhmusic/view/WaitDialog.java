package com.dratavik.hhmusic.view;

import android.content.Context;

/** Another version's name for LoadingDialog. */
public class WaitDialog extends LoadingDialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
    }
}
