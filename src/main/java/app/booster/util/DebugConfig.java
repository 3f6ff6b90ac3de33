package app.booster.util;

/**
 * Log switches of the download engine, all off.
 */
class DebugConfig {
    static boolean DEBUG = false;
    static boolean verbose = false;
    static boolean DEBUG_HEADERS = false;
}
