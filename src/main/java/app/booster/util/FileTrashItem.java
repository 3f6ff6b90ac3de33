package app.booster.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * File trash of the rules database: a path shared by the packages in packageNames (joined with
 * '+'). fromCursor reads the columns the SQL_FILES_ queries of CacheTrashDatabase name and keeps
 * the rows the parser accepts (all rows without one).
 */
public class FileTrashItem {

    public long pathId;
    public String path;
    public String rootName;
    public String packageNames;
    public String groupName;
    public String description;
    public int shown;
    public int mode;
    public int scanType;
    public long updateTime;

    public static List<FileTrashItem> fromCursor(Cursor cursor, RowParser<FileTrashItem> parser) {
        List<FileTrashItem> list = new ArrayList<FileTrashItem>();
        while (cursor.moveToNext()) {
            FileTrashItem item = new FileTrashItem();
            item.packageNames = cursor.getString(cursor.getColumnIndex("c"));
            item.description = cursor.getString(cursor.getColumnIndex("d"));
            item.path = cursor.getString(cursor.getColumnIndex("e"));
            item.groupName = cursor.getString(cursor.getColumnIndex("f"));
            item.shown = cursor.getInt(cursor.getColumnIndex("h"));
            item.pathId = cursor.getLong(cursor.getColumnIndex("i"));
            if (parser == null || parser.accept(item)) {
                list.add(item);
            }
        }
        return list;
    }
}
