package com.dratavik.hhmusic.utils.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Two helpers of the choosing screens. Before a pick that goes by place, the location service
 * must be on: if it is (GPS or network), the listener's locationOpened() runs at once; if not, a
 * dialog offers the system's location settings and the pick waits for the next try. locate,
 * requestLocation and request are the other screens' names for checkLocationService. And a
 * status-bar tint: setColor(..).setAlpha(..).apply(activity) gives the status bar the colour
 * darkened by alpha (0-255).
 */
public class LocationHelper {

    /** Runs once the location service is on. */
    public interface OnOpenLocationServiceListener {
        void locationOpened();
    }

    private static LocationHelper instance;
    private int alpha;
    private int color = Color.BLACK;

    protected LocationHelper() {
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void checkLocationService(final Activity activity, OnOpenLocationServiceListener listener) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            listener.locationOpened();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("请先打开定位服务")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void locate(Activity activity, OnOpenLocationServiceListener listener) {
        checkLocationService(activity, listener);
    }

    public void requestLocation(Activity activity, OnOpenLocationServiceListener listener) {
        checkLocationService(activity, listener);
    }

    public void request(Activity activity, OnOpenLocationServiceListener listener) {
        checkLocationService(activity, listener);
    }

    public LocationHelper setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public LocationHelper setColor(int color) {
        this.color = color;
        return this;
    }

    public void apply(Activity activity) {
        float keep = 1 - alpha / 255f;
        int tint = Color.rgb((int) (Color.red(color) * keep + 0.5), (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(tint);
    }
}
