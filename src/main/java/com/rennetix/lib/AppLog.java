/*
 * Writes info and debug messages to android.util.Log under one fixed tag.
 */
package com.rennetix.lib;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public final class AppLog {
    private static final String TAG = "Rennetix";

    private AppLog() {}

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
