/*
 * Holds one row of the rules database and builds a list of rows from a query cursor. fromCursor
 * fills a new item per row from the single-letter columns. Column k is optional, and mode stays 0
 * without it. rootName, altLabel, labelId, altMode, scanType and updateTime are not set by
 * fromCursor.
 */
package app.booster.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * App trash of the rules database: a path one package leaves behind, with its group and label.
 * fromCursor reads the columns the SQL_ITEMS_ queries of CacheTrashDatabase name.
 */
public class AppTrashItem {

    public long id;
    public long pathId;
    public String path;
    public String rootName;
    public String packageName;
    public String groupName;
    public String label;
    public String altLabel;
    public long labelId;
    public int shown;
    public int level;
    public int mode;
    public int altMode;
    public int scanType;
    public long updateTime;

    public static List<AppTrashItem> fromCursor(Cursor cursor) {
        List<AppTrashItem> list = new ArrayList<AppTrashItem>();
        // Looked up once before the loop; getColumnIndex gives -1 when the query did not return
        // the column.
        int modeIndex = cursor.getColumnIndex("k");
        // Reads from the cursor's current position to its end and leaves the cursor open for the
        // caller.
        while (cursor.moveToNext()) {
            AppTrashItem item = new AppTrashItem();
            // Unlike k, these columns are read without a presence check.
            item.id = cursor.getLong(cursor.getColumnIndex("a"));
            item.packageName = cursor.getString(cursor.getColumnIndex("b"));
            item.path = cursor.getString(cursor.getColumnIndex("c"));
            item.groupName = cursor.getString(cursor.getColumnIndex("e"));
            item.level = cursor.getInt(cursor.getColumnIndex("f"));
            item.shown = cursor.getInt(cursor.getColumnIndex("g"));
            item.label = cursor.getString(cursor.getColumnIndex("h"));
            item.pathId = cursor.getLong(cursor.getColumnIndex("i"));
            if (modeIndex >= 0) {
                item.mode = cursor.getInt(modeIndex);
            }
            list.add(item);
        }
        return list;
    }
}
