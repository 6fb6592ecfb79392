package com.mf.mpos.util;

import android.util.Log;

/**
 * 封装安卓log
 */
public class MposLog {
    /**
     * Constant true, so every call below always reaches android.util.Log.
     */
    public static final boolean DEBUG = true;

    /**
     * Added before each tag, so a tag "BT" logs as "MPOS_BT".
     */
    public static final String TAG_PREFIX = "MPOS_";

    /**
     * 打印信息型log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * 打印调试型log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * 打印错误型log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * 打印冗余型log
     *
     * @param tag tag
     * @param msg msg
     */
    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(TAG_PREFIX + tag, msg);
        }
    }
}
