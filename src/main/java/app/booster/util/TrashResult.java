/*
 * Pairs the app and file lists of one result; the empty constructor leaves both null until they
 * are assigned.
 */
package app.booster.util;

import java.util.List;

/**
 * App and file trash found by CacheTrashDatabase.
 */
public class TrashResult {

    public List<AppTrashItem> appItems;
    public List<FileTrashItem> fileItems;

    public TrashResult() {
    }

    public TrashResult(List<AppTrashItem> appItems, List<FileTrashItem> fileItems) {
        this.appItems = appItems;
        this.fileItems = fileItems;
    }
}
