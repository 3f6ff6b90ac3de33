package util;

/**
 * The subfolders and the files directly in a folder, as paths.
 */
public interface ScanListProvider {
    String[] getDirArray();

    String[] getFileArray();
}
