package app.booster.util;

import java.io.Closeable;
import java.io.File;

/**
 * File helpers of the download engine.
 */
class FileUtils {

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * True when dir exists as a directory or could be made.
     */
    static boolean ensureDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    static long availableSpace(File dir) {
        return dir.getUsableSpace();
    }
}
