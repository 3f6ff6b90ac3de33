package app.booster.util;

import java.util.Locale;

/**
 * Sizes as a number and a unit with no space, such as "12.7MB" or "512B"; the screens split the
 * unit off the end, so the number always uses '.'.
 */
public class FormatUtil {

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        float value = bytes / 1024f;
        String[] units = {"KB", "MB", "GB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.1f", value) + units[unit];
    }

    public static String formatSizeKb(long kb) {
        return formatSize(kb * 1024);
    }
}
