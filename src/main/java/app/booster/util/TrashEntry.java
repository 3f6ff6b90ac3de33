package app.booster.util;

/**
 * A path row of CacheTrashDatabase: excluded paths, clean rules and pending rows.
 */
public class TrashEntry {

    public long id;
    public String path;
    public long updateTime;
}
