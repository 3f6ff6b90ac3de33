/*
 * Holds a file count and total size from a native scan, both zero until setInfo replaces them
 * together.
 */
package app.scan;

import util.ScanStatsProvider;

/**
 *
 * 〈文件信息〉
 *
 */

public class ScanStats implements ScanStatsProvider {

    private long fileCount = 0;

    public long getFileCount() {
        return fileCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    private long fileSize = 0;

    public void setInfo(long count, long size) {
        fileCount = count;
        fileSize = size;
    }
}
