package app.booster.util;

import android.util.Log;

/**
 * Log calls of the app; info goes out only when AppConfig.DEBUG is on.
 */
public class Logger {

    public static void info(String tag, String message) {
        if (AppConfig.DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
