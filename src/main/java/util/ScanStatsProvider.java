package util;

/**
 * The number and total size in bytes of the regular files under a folder.
 */
public interface ScanStatsProvider {
    long getFileCount();

    long getFileSize();
}
