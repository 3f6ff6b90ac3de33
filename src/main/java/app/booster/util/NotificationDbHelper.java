/*
 * SQLiteOpenHelper for notification.db at version 1, holding one table of package name, title,
 * message and post time with an autoincrement id. getInstance hands out one shared helper, and
 * onCreate creates the table on first open.
 */
package app.booster.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Notification History db
 */

public class NotificationDbHelper extends SQLiteOpenHelper {


    private final static String DB_NAME = "notification.db";
    /**
     * Also used by NotificationDao to build its SQL.
     */
    public static String TABLE_NAME = "notificationInfo_table";
    private static int DB_VERSION = 1;
    private static NotificationDbHelper instance;
    private static Context appContext;
    private static final String CREATE_TABLE_SQL =

            "create table IF NOT EXISTS " + TABLE_NAME +
                    " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "packageName TEXT," +
                    "title TEXT," +
                    "message TEXT," +
                    "postTime TEXT)";

    private NotificationDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first call's context is used to create the helper.
     */
    public static NotificationDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDbHelper(context);
            appContext = context;
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * With an empty onUpgrade, raising DB_VERSION would leave an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
