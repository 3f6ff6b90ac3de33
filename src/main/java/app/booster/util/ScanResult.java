package app.booster.util;

import java.util.List;

/**
 * One scanned path with the trash labels to store for it, and the packages (ScanPath) it belongs to.
 */
public class ScanResult {

    public String id;
    public int status;
    public String path;
    public String groupName;
    public String fileGroupName;
    public String label;
    public String altLabel;
    public int appShown;
    public int fileShown;
    public long updateTime;
    public int mode;
    public int altMode;
    public long labelId;
    public List<ScanPath> paths;

    public static class ScanPath {
        public String packageName;
        public String description;
    }
}
