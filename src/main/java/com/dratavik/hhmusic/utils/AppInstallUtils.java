package com.dratavik.hhmusic.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether another app (e.g. WeChat, "com.tencent.mm") is installed on the device.
 */
public class AppInstallUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
