/*
 * Thin wrappers over android.util.Log. Each short or alternative name forwards to debug, info,
 * warn or error, and the one-argument forms use the fixed tag "Tourvids".
 */
package com.beltazo.tourvids.util;

import android.util.Log;

/**
 * 日志输出, 经 android.util.Log.
 */
public class Logger {

    private static final String TAG = "Tourvids";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warning(String msg) {
        warn(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    /**
     * log() writes at debug level, not at info level.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        error(TAG, msg);
    }
}
