package app.booster.util;

import android.content.Context;

/**
 * Stand-in for the ad network's preloader: no ad network is reached here, so preload loads
 * nothing.
 */
public class AdPreloader {
    private static AdPreloader instance;

    public static synchronized AdPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreloader();
        }
        return instance;
    }

    public void preload() {
    }
}
