/*
 * Writes a throwable's message and stack trace to Android's error log under one fixed tag.
 */
package cn.finalteam.filedownloaderfinal;

import android.util.Log;

/**
 * Logs the errors the download records meet.
 */
class ILogger {
    private static final String TAG = "FileDownloaderFinal";

    static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
