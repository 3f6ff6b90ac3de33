/*
 * Reads the display metrics of the application's resources, except dpToPx, which uses the metrics
 * of the context it is given.
 */
package app.booster.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.master.booster.BoostApplication;

/**
 * Sizes of the screen and dp conversions, from the display metrics.
 */
public class DimenUtil {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10dp at density 1.5 gives 15, and 3dp at 1.5 gives 4.5,
        // which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static DisplayMetrics metrics() {
        return BoostApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDensityDpi() {
        return metrics().densityDpi;
    }
}
