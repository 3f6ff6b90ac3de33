/*
 * Turns query rows into rule objects, reading each column by its name so the query may list the
 * columns in any order.
 */
package app.booster.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A clean rule row (table k: b name, c path, d type).
 */
public class CleanRule {

    public String name;
    public String path;
    public int type;

    public static List<CleanRule> fromCursor(Cursor cursor) {
        List<CleanRule> list = new ArrayList<CleanRule>();
        // Reads from the cursor's current position to past the last row and does not close the
        // cursor; an empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            CleanRule rule = new CleanRule();
            rule.name = cursor.getString(cursor.getColumnIndex("b"));
            rule.path = cursor.getString(cursor.getColumnIndex("c"));
            rule.type = cursor.getInt(cursor.getColumnIndex("d"));
            list.add(rule);
        }
        return list;
    }
}
