package app.booster.util;

import android.content.Context;

/**
 * The label mode CacheTrashDatabase queries with. Mode 1 holds the default labels, the only ones
 * this app has.
 */
public class ModeProvider {

    public static int getMode(Context context) {
        return CacheTrashDatabase.MODE_ENABLED;
    }
}
