/*
 * Holds a native directory listing as two arrays, directories and files, both null until setInfo
 * stores the passed arrays themselves.
 */
package app.scan;

import util.ScanListProvider;

/**
 *
 * 〈文件（夹）列表〉
 *
 */

public class ScanListResult implements ScanListProvider {

    private String[] dirArray = null;

    public String[] getDirArray() {
        return dirArray;
    }

    public String[] getFileArray() {
        return fileArray;
    }

    private String[] fileArray = null;

    public void setInfo(String[] dir, String[] file) {
        dirArray = dir;
        fileArray = file;
    }
}
