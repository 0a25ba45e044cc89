/*
 * Holds process-wide state for the app: onCreate stores the single instance that getInstance
 * returns and records the screen size in pixels, while the public fields carry values between
 * screens.
 */
package com.dratavik.hhmusic.activity;

import android.app.Application;

import com.dratavik.hhmusic.bean.AccompanimentThree;
import com.dratavik.hhmusic.bean.LyricsSeconde;

public class HHApplication extends Application {
    public LyricsSeconde secondLyrics;
    public AccompanimentThree threeAccompaniment;
    public static String photoPath = "";
    public int requestCode = 10001;
    public boolean isReady = false;
    public String currentUserName = "";
    public String pendingSong;
    public static String infoSource = "";
    public int screenWidth, screenHeight;

    private static HHApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static HHApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }
}
