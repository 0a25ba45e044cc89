/*
 * Every read and write goes through prefs(), which fetches the private "hhmusic" preferences file
 * from the HHApplication singleton, so these helpers work only once that instance exists.
 */
package com.dratavik.hhmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratavik.hhmusic.activity.HHApplication;

/** The app's one preferences file (login state, settings), read and written by key. */
public class PrefUtils {
    public static final String FILE = "hhmusic";

    /**
     * The file is fetched again on each call and is not kept in a field.
     */
    private static SharedPreferences prefs() {
        return HHApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get that follows already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
