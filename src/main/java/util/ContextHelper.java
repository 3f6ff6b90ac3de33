package util;

import android.content.Context;

/**
 * Hands the application's base context to AppContextHolder before any other setup.
 */
public class ContextHelper {

    public static void install(Context base) {
        AppContextHolder.context = base;
    }
}
