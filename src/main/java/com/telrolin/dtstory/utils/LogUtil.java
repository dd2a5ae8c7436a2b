/*
 * Forwards to android.util.Log at the debug, verbose, error, info and warn levels; every method
 * except the two-argument e uses TAG.
 */
package com.telrolin.dtstory.utils;

import android.util.Log;

/**
 * Log with one app tag; a null message is logged as "null" instead of failing.
 */
public class LogUtil {

    private static final String TAG = "dtstory";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** 调试用的详细日志（请求地址、返回内容） */
    public static void debugV(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * The caller's tag is passed on as is; only the message gets the null guard.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
