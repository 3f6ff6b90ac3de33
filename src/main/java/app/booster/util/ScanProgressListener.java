package app.booster.util;

/**
 * The junk scan and clean's running figures, reported from their background threads.
 */
public interface ScanProgressListener {

    /** desc: the folder or app being scanned; size: the bytes found so far. */
    void onScanProgress(String desc, int percent, long size);

    /**
     * The bytes found of one kind: the whole size for APP_MEM, APP_TRASH_FILE and APK_FILE, a
     * part to add up for the temporary kinds.
     */
    void onItemSize(ScanItemType type, long size);

    /** size: the bytes removed so far; type: the kind of the item just removed. */
    void onCleanProgress(int percent, long size, ScanItemType type);
}
