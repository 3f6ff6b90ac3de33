package util;

import android.content.Context;

/**
 * After a configuration change, the modules get the application's context, which carries the new
 * configuration.
 */
public class ConfigHelper {

    public static void update(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }
}
