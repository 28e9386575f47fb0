/*
 * Reads and writes ints in the private preferences file "shayari_prefs". apply updates the
 * in-memory values at once and writes the file in the background, so a loadInt right after saveInt
 * in the same process already sees the new value. A missing key returns the caller's default.
 */
package com.support.editor.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Integer settings kept in the app's one SharedPreferences file.
 */
public class PreferenceStore {
    private static final String PREFS_NAME = "shayari_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int loadInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }
}
