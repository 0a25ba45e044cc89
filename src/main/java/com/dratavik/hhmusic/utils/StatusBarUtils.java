package com.dratavik.hhmusic.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Screens under a translucent status bar: sets the layout, makes the status bar translucent and
 * sizes the layout's spacer view to the status bar's height. The setters below are one operation
 * under the names the screens use.
 */
public class StatusBarUtils {

    public static void setContentView(Activity activity, int layoutId, int statusBarViewId) {
        activity.setContentView(layoutId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setHeight(activity.findViewById(statusBarViewId), getStatusBarHeight(activity));
        }
    }

    public static void setLayout(Activity activity, int layoutId, int statusBarViewId) {
        setContentView(activity, layoutId, statusBarViewId);
    }

    public static void setLayoutWithStatusBar(Activity activity, int layoutId, int statusBarViewId) {
        setContentView(activity, layoutId, statusBarViewId);
    }

    public static void setTranslucentContentView(Activity activity, int layoutId, int statusBarViewId) {
        setContentView(activity, layoutId, statusBarViewId);
    }

    public static void setContentLayout(Activity activity, int layoutId, int statusBarViewId) {
        setContentView(activity, layoutId, statusBarViewId);
    }

    public static void setContentViewWithStatusBar(Activity activity, int layoutId, int statusBarViewId) {
        setContentView(activity, layoutId, statusBarViewId);
    }

    public static void initStatusBar(Activity activity, int layoutId, int statusBarViewId) {
        setContentView(activity, layoutId, statusBarViewId);
    }

    /** The fragment form: sizes the spacer in the fragment's view (its activity is translucent). */
    public static void setStatusBarHeight(Activity activity, Fragment fragment, int statusBarViewId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setHeight(fragment.getView().findViewById(statusBarViewId), getStatusBarHeight(activity));
        }
    }

    static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
