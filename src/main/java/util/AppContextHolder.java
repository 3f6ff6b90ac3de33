package util;

import android.content.Context;

/**
 * The context the modules use, set as the application starts.
 */
public class AppContextHolder {
    static Context context;

    public static Context getContext() {
        return context;
    }
}
