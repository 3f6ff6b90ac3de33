/*
 * Keeps two values in the private "clean_prefs" preference file, which it fetches afresh through
 * the application instance on each call. Writes use apply, so they reach disk in the background
 * while reads made right after already see the new value.
 */
package app.booster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.booster.BoostApplication;

/**
 * Stored state of CacheTrashDatabase: whether the rules database is ready, and the last row id
 * that pollPendingBatch returned.
 */
public class CleanPrefs {

    private static final String prefsFileName = "clean_prefs";
    private static final String databaseFlagKey = "database_flag";
    private static final String lastPolledIdKey = "last_polled_id";

    private static SharedPreferences prefs() {
        return BoostApplication.getInstance().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    public static void setDatabaseFlag(boolean flag) {
        prefs().edit().putBoolean(databaseFlagKey, flag).apply();
    }

    public static long getLastPolledId() {
        // Before any id has been stored this returns 0.
        return prefs().getLong(lastPolledIdKey, 0L);
    }

    public static void setLastPolledId(long id) {
        prefs().edit().putLong(lastPolledIdKey, id).apply();
    }
}
