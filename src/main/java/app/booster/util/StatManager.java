package app.booster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.booster.BoostApplication;

/**
 * Counts how often each feature has been used, one count per event id (10 is a CPU cool).
 */
public class StatManager {
    private static StatManager instance;

    public static synchronized StatManager get() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    public void record(int event) {
        SharedPreferences prefs = BoostApplication.getInstance().getSharedPreferences("stats", Context.MODE_PRIVATE);
        String key = "event_" + event;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
