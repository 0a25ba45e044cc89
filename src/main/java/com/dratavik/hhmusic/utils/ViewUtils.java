package com.dratavik.hhmusic.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** Moves a title bar below the translucent status bar: taller by its height, padded at the top. */
    public static void setTitleBar(View titleBar, Activity activity) {
        if (titleBar == null) {
            return;
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
