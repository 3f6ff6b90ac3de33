package util;

/**
 * Sizes, lists and deletes folder trees. Reached through ServiceLocator once ModuleManager has
 * registered it.
 */
public interface FileScanner {
    boolean init();

    ScanStatsProvider getDirFileInfo(String path, int scanTimeout);

    ScanListProvider enumDirFiles(String path, int scanTimeout);

    boolean deleteDirectory(String src, String dst);
}
