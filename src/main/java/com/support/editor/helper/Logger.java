package com.support.editor.helper;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that also accepts null messages.
 */
public class Logger {

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
