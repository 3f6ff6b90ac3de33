package app.booster.util;

import android.content.Context;

import java.util.Locale;

/**
 * Temperatures for display in the unit the user set (AppPrefs.isCelsius): a plain number with one
 * decimal and '.', and the unit apart.
 */
public class TempFormatter {

    public static String format(Context context, double celsius) {
        double value = AppPrefs.isCelsius() ? celsius : celsius * 9 / 5 + 32;
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    public static String unit(Context context) {
        return AppPrefs.isCelsius() ? "\u00B0C" : "\u00B0F";
    }
}
