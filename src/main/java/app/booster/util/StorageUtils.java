/*
 * Reads a package's cache and data sizes for the current user on the default storage volume. Both
 * getters go through queryStats, and each reports 0 when queryStats returns null.
 */
package app.booster.util;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

/**
 * A package's cache and data sizes in bytes, from StorageStatsManager (Android O on, with usage
 * access); 0 where they cannot be read.
 */
public class StorageUtils {

    /**
     * Each getter runs its own query, so reading both sizes asks the stats service twice.
     */
    public static long getCacheSize(Context context, String packageName) {
        StorageStats stats = queryStats(context, packageName);
        return stats != null ? stats.getCacheBytes() : 0;
    }

    public static long getDataSize(Context context, String packageName) {
        StorageStats stats = queryStats(context, packageName);
        return stats != null ? stats.getDataBytes() : 0;
    }

    private static StorageStats queryStats(Context context, String packageName) {
        // Checking usage access first means a query that the stats service would refuse is not
        // attempted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !AppManager.getInstance(context).hasUsageAccess(context)) {
            return null;
        }
        StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            // Any exception from the query is turned into null, so the getters fall back to 0.
            return manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
        } catch (Exception e) {
            return null;
        }
    }
}
