/*
 * Keeps a small SQLite database with one table that maps a package name (text primary key) to an
 * integer type. onCreate builds the table from CREATE_TABLE_SQL. onUpgrade acts only on the step
 * from version 1 to 2. It reads every existing row into memory, drops and re-creates the table,
 * then writes the rows back, so the stored name/type pairs survive the rebuild. Other version
 * pairs leave the database untouched.
 */
package app.booster.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class AppControlDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "TKDBOpenHelper";

    private static final String DATABASE_NAME = "app_control.db";

    /**
     * Raising this beyond 2 makes onUpgrade receive a newVersion other than 2, which its only
     * branch does not handle.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_NAME = "apprunning";

    public static final String COLUMN_NAME = "p_name";

    public static final String COLUMN_TYPE = "p_type";

    /**
     * Holds only the table name and column list; onCreate prepends "CREATE TABLE ", so this string
     * cannot be run on its own.
     */
    private static final String CREATE_TABLE_SQL = TABLE_NAME + " (" + COLUMN_NAME + " TEXT PRIMARY KEY,"
            + COLUMN_TYPE + " INTEGER);";

    public AppControlDbHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion == 2) {
            Cursor cursor = null;
            try {
                // If the table is missing the query throws, the cursor stays null, and the copy
                // below is skipped, so the table is simply created empty.
                cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            } catch (Exception e) {
                // if TABLE_NAME is not exist,throw SQLiteException.
            }

            // Keyed by name, so if the old table held a name twice the later row's type replaces
            // the earlier one.
            HashMap<String, Integer> savedTypes = new HashMap<String, Integer>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Indexes are looked up by column name, so the copy does not depend on column
                    // order in the old table.
                    int indexPName = cursor.getColumnIndex(COLUMN_NAME);
                     int indexPType = cursor.getColumnIndex(COLUMN_TYPE);
                    while (cursor.moveToNext()) {
                        savedTypes.put(cursor.getString(indexPName), cursor.getInt(indexPType));
                    }
                }
                // The cursor is closed before the DROP, so no open cursor still reads the table
                // being removed.
                cursor.close();
            }
             db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
            for(String key : savedTypes.keySet()) {
             ContentValues values = new ContentValues();
             values.put(COLUMN_NAME, key);
             values.put(COLUMN_TYPE, savedTypes.get(key));
                // replace inserts the row or overwrites one with the same primary key.
                db.replace(TABLE_NAME,null, values);
            }
        }
    }

}
