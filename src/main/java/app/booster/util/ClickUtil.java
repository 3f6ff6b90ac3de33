package app.booster.util;

import android.view.View;

/**
 * Tells a second tap that comes too soon after the last one, so it does not open a screen twice.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
