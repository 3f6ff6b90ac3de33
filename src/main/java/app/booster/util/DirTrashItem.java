package app.booster.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory task of the rules database, read from the columns the SQL_TASKS_ queries of
 * CacheTrashDatabase name.
 */
public class DirTrashItem {

    public long id;
    public String label;
    public String path;
    public int mode;

    public static List<DirTrashItem> fromCursor(Cursor cursor) {
        List<DirTrashItem> list = new ArrayList<DirTrashItem>();
        while (cursor.moveToNext()) {
            DirTrashItem item = new DirTrashItem();
            item.id = cursor.getLong(cursor.getColumnIndex("a"));
            item.label = cursor.getString(cursor.getColumnIndex("b"));
            item.path = cursor.getString(cursor.getColumnIndex("d"));
            item.mode = cursor.getInt(cursor.getColumnIndex("k"));
            list.add(item);
        }
        return list;
    }
}
