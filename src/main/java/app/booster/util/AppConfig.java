package app.booster.util;

/**
 * Build-wide switches. BoostApplication sets DEBUG at start; every class reads it before logging.
 */
public class AppConfig {
    public static boolean DEBUG = false;
}
