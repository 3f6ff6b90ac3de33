package app.booster.util;

/**
 * What kind of junk a found item is. The junk clean screen adds the four temporary kinds
 * (THUMBNAIL, TEMP_FILE, LOG_FILE, EMPTY_FOLDER) into one group.
 */
public enum ScanItemType {
    APP_MEM,
    APP_TRASH_FILE,
    THUMBNAIL,
    TEMP_FILE,
    LOG_FILE,
    EMPTY_FOLDER,
    APK_FILE
}
