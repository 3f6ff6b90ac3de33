/*
 * Makes a new SimpleDateFormat on each call, because an instance of that class is not thread-safe
 * to share.
 */
package app.booster.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates for HTTP headers (RFC 1123, GMT).
 */
class DateUtil {

    static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Without the GMT zone, the device's own zone would shift the hour that is written.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
