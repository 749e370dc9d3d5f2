/*
 * Wraps Android logging: info always logs, while debug logs only when the shared static isDebug
 * flag is on, and that flag starts false.
 */
package com.zalrinex.sdk.m.utils;

import android.util.Log;

public class MLog {
    public static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
