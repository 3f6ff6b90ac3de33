/*
 * Sends every message under the one tag "Download"; log writes at info level, debug at debug,
 * error at error, and logError at warning.
 */
package app.booster.util;

import android.util.Log;

/**
 * Log calls of the download engine; the callers check the DebugConfig flags first.
 */
class DownloadLogger {
    private static final String TAG = "Download";

    static void log(String message) {
        Log.i(TAG, message);
    }

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * Writes at warning level, not at error level.
     */
    static void logError(String message) {
        Log.w(TAG, message);
    }

    static void logError(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
