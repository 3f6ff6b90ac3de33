package app.booster.util;

import android.app.Activity;

/**
 * Entry to the junk scan and clean engine: hands a screen an AdHelper that scans for it.
 */
public class CleanManager {
    private static CleanManager instance;

    public static synchronized CleanManager getInstance() {
        if (instance == null) {
            instance = new CleanManager();
        }
        return instance;
    }

    /**
     * Starts a scan that reports to activity, which must be a ScanStateListener and a
     * ScanProgressListener. The scan starts on the main thread's next turn, so no report reaches
     * the caller before it holds the returned helper. stopped true stops the scan before it finds
     * anything.
     */
    public AdHelper createAdHelper(Activity activity, boolean stopped) {
        final AdHelper helper = new AdHelper(activity, (ScanStateListener) activity, (ScanProgressListener) activity);
        helper.setStopped(stopped);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                helper.startScan();
            }
        });
        return helper;
    }
}
