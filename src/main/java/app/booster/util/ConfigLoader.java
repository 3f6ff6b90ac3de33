package app.booster.util;

/**
 * Prepares the rules database before CacheTrashDatabase first opens it. No prebuilt rules
 * database ships with the app, so there is nothing to copy and the database starts empty.
 */
public class ConfigLoader {

    public static void load() {
    }
}
