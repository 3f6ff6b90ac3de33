/*
 * Stores per-URL download metadata in SQLite, one row per URL hash, behind the KeyValueStore
 * interface. Each store instance is bound to a single hash given at construction, so every getter
 * and setter reads or updates only that row. Getters fetch the whole row through queryRow and pick
 * out one key, falling back to a default when the row or column is missing. Database errors are
 * caught, logged only in debug builds, and surface as a false, empty or default result.
 */
package app.booster.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.booster.util.NetworkTask.DbColumns;

import java.util.ArrayList;
import java.util.List;

class SqliteDownloadStore implements KeyValueStore {

    private DbHelper dbHelper;

    /**
     * tableName serves as both the database file name and the table name inside it; urlKey picks
     * the row that all reads and updates target.
     */
    SqliteDownloadStore(Context context, String tableName, String urlKey) {
        dbHelper = new DbHelper(context, tableName, urlKey);
    }

    @Override
    public void insertIfAbsent(@NonNull String urlHash) {
        // It does nothing if a row for urlHash already exists, so stored progress survives.
        // Otherwise it seeds a row with zeroed and empty fields.
        if (dbHelper.listUrls().contains(urlHash)) {
            return;
        }

        // With LAST_MODIFIED at 0, configureConnection does not send If-Modified-Since for a new
        // row, and with an empty ETag it does not send If-Match.
        ContentValues emptyRow = new ContentValues();
        emptyRow.put(DbColumns.URL, urlHash);
        emptyRow.put(DbColumns.LAST_MODIFIED, 0);
        emptyRow.put(DbColumns.HTTP_ETAG, "");
        emptyRow.put(DbColumns.HTTP_CONTENT_LENGTH, "");
        emptyRow.put(DbColumns.REDIRECT_COUNT, 0);
        emptyRow.put(DbColumns.RETRY_COUNT, 0);

        dbHelper.insert(emptyRow);
    }


    @Override
    public boolean putInt(@NonNull String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);

        return dbHelper.update(values);
    }

    @Override
    public int getInt(@NonNull String key, int def) {
        ContentValues values = dbHelper.queryRow();
        Integer result = values.getAsInteger(key);
        if (result == null) {
            result = def;
        }
        return result;
    }

    @Override
    public boolean putLong(@NonNull String key, long value) {
        ContentValues values = new ContentValues();
        values.put(key, value);

        return dbHelper.update(values);
    }

    @Override
    public long getLong(@NonNull String key, long def) {
        ContentValues values = dbHelper.queryRow();
        // Example: on a freshly seeded row getLong(LAST_MODIFIED, -1) returns 0, not -1, because a
        // stored value is present.
        Long result = values.getAsLong(key);
        if (result == null) {
            result = def;
        }
        return result;
    }

    @Override
    public boolean putString(@NonNull String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);

        return dbHelper.update(values);
    }

    @Nullable
    @Override
    public String getString(@NonNull String key) {
        // Returns null when no row exists for this hash or the query fails.
        ContentValues values = dbHelper.queryRow();
        return values.getAsString(key);
    }

    @Override
    public void delete(@NonNull String urlHash) {
        // Deletes by the hash given here, which need not be the one this store was built for.
        dbHelper.deleteUrl(urlHash);
    }


    class DbHelper extends SQLiteOpenHelper {
        private static final int DB_VERSION = 1;
        private final String createSql;
        private final String tableName;
        private final String urlHash;

        /**
         * Order matters: queryRow reads cursor columns by positions 0 to 5 in exactly this order,
         * so reordering here requires changing those indexes.
         */
        private final String[] COLUMNS = new String[]{
                DbColumns.URL,
                DbColumns.LAST_MODIFIED,
                DbColumns.HTTP_ETAG,
                DbColumns.HTTP_CONTENT_LENGTH,
                DbColumns.REDIRECT_COUNT,
                DbColumns.RETRY_COUNT
        };


        public DbHelper(Context context, String tableName, String urlKey) {
            // A null factory selects the default cursor; raising DB_VERSION triggers onUpgrade,
            // which discards every stored row.
            super(context, tableName, null, DB_VERSION);
            this.urlHash = urlKey;
            this.tableName = tableName;
            createSql = "CREATE TABLE " + tableName + " ("
                    + DbColumns.URL + " TEXT PRIMARY KEY , "
                    + DbColumns.LAST_MODIFIED + " INTEGER, "
                    + DbColumns.HTTP_ETAG + " TEXT, "
                    + DbColumns.HTTP_CONTENT_LENGTH + " TEXT, "
                    + DbColumns.REDIRECT_COUNT + " INTEGER, "
                    + DbColumns.RETRY_COUNT + " INTEGER"
                    + ");";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (DebugConfig.DEBUG) {
                DownloadLogger.debug("Create db " + tableName);
            }
            db.execSQL(createSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (DebugConfig.DEBUG) {
                DownloadLogger.debug("AppDatabase onUpgrade from " + oldVersion + " to " + newVersion + ".");
            }
            // Upgrades drop and recreate the table, so stored ETags, timestamps and counters are
            // lost rather than migrated.
            db.execSQL("DROP TABLE if exists " + tableName);
            db.execSQL(createSql);
        }

        public void insert(ContentValues values) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // A second insert for an existing hash conflicts on the URL primary key;
                // SQLiteDatabase.insert then returns -1 and nothing is reported to the caller.
                db.insert(tableName, null, values);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    DownloadLogger.error("insert contentvalue failed" + e);
                }
            } finally {
                FileUtils.closeQuietly(db);
            }
        }

        /**
         * @return true if a row was updated
         */
        public boolean update(ContentValues values) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // Rows are matched by the urlHash bound at construction; the count of changed
                // rows, 0 or 1 given the primary key, decides the result.
                return db.update(tableName, values, DbColumns.URL + " = ? ", new String[]{urlHash}) > 0;
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    DownloadLogger.error("update contentvalue failed" + e);
                }
            } finally {
                FileUtils.closeQuietly(db);
            }
            return false;
        }

        @NonNull
        public ContentValues queryRow() {
            ContentValues result = new ContentValues();

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query(tableName, COLUMNS, DbColumns.URL + " = ? ",
                        new String[]{urlHash}, null, null, null);
                // With no matching row the result stays empty, which the getters turn into their
                // defaults.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result.put(DbColumns.URL, cursor.getString(0));
                    result.put(DbColumns.LAST_MODIFIED, cursor.getLong(1));
                    result.put(DbColumns.HTTP_ETAG, cursor.getString(2));
                    result.put(DbColumns.HTTP_CONTENT_LENGTH, cursor.getString(3));
                    result.put(DbColumns.REDIRECT_COUNT, cursor.getInt(4));
                    result.put(DbColumns.RETRY_COUNT, cursor.getInt(5));
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    DownloadLogger.error("query contentvalue failed" + e);
                }
            } finally {
                FileUtils.closeQuietly(cursor);
                FileUtils.closeQuietly(db);
            }
            return result;
        }

        public void deleteUrl(String url) {
            SQLiteDatabase db = null;

            try {
                db = getWritableDatabase();
                // String.valueOf turns a null argument into the text null, so a null url matches
                // only a row literally keyed by that text.
                db.delete(tableName, DbColumns.URL + " = ? ", new String[]{String.valueOf(url)});
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    DownloadLogger.error("query contentvalue failed" + e);
                }
            } finally {
                FileUtils.closeQuietly(db);
            }
        }


        @NonNull
        public List<String> listUrls() {
            List<String> list = new ArrayList<>();

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query(tableName, new String[]{DbColumns.URL},
                        null, null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            String url = cursor
                                    .getString(cursor.getColumnIndex(DbColumns.URL));
                            list.add(url);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    DownloadLogger.error("getURLKeyList failed" + e);
                }
            } finally {
                FileUtils.closeQuietly(cursor);
                FileUtils.closeQuietly(db);
            }
            return list;
        }
    }

}
