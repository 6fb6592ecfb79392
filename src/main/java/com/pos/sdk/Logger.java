package com.pos.sdk;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log under the caller's tag. log and debug are
 * written only when SdkConfig.DEBUG is on; warnings and errors always.
 */
public class Logger {

    /**
     * log and debug behave alike: both go to Log.d, and only while SdkConfig.DEBUG is true.
     */
    public static void log(String tag, String msg) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Warnings and errors ignore DEBUG, so they are logged in every build.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
