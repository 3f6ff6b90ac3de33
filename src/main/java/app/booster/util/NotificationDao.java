/*
 * Singleton data-access object over the notification table that NotificationDbHelper creates. It
 * inserts posted notifications, reads every row back as a JSONObject with string values, and
 * deletes all rows. Each method fetches the writable database from the helper and keeps it in the
 * shared db field.
 */
package app.booster.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库对象类
 */

public class NotificationDao {

    private SQLiteDatabase db;
    private NotificationDbHelper helper;
    private Context context;
    private static final String TAG = "and";

    private NotificationDao(Context context) {
        helper = NotificationDbHelper.getInstance(context);
        this.context = context;
    }

    private static NotificationDao instance;

    /**
     * Synchronized so concurrent first calls create one instance; the context of the first call is
     * kept and later ones are ignored.
     */
    public static synchronized NotificationDao getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDao(context);
        }
        return instance;
    }

    /**
     * insert notification
     */
    public void insertNotification(String packageName, String title, String message, long postTime) {
        // Logs only when AppConfig.DEBUG is set.
        if (AppConfig.DEBUG) Log.d(TAG, "packageName:" + packageName +
                ",title:" + title + ",postTime:" + postTime);

        if (helper != null) {
            db = helper.getWritableDatabase();
            if (db != null ) {
                String sql = "INSERT INTO " + NotificationDbHelper.TABLE_NAME
                        + " ( packageName,title,message,postTime )VALUES (?,?,?,?)";

                // postTime is turned into a string to fit the TEXT column.
                String params[] = {packageName, title, message, postTime + ""};
                // Values go in as bound arguments, so quotes in a title or message do not change
                // the SQL.
                db.execSQL(sql, params);
            }
        }
    }

    /**
     * Returns null if no database is obtained and an empty list for an empty table. On a
     * JSONException it returns the rows collected before the failure.
     */
    public List<JSONObject> queryNotifications() {
        List<JSONObject> notificationList = new ArrayList<JSONObject>();
        try {

            db = helper.getWritableDatabase();
            if (db == null) {
                return null;
            }
            String sql = "SELECT * FROM " + NotificationDbHelper.TABLE_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("packageName", cursor.getString(cursor.getColumnIndex("packageName")));
                jsonObject.put("title", cursor.getString(cursor.getColumnIndex("title")));
                jsonObject.put("message", cursor.getString(cursor.getColumnIndex("message")));
                // postTime comes back as a string because the column is TEXT.
                jsonObject.put("postTime", cursor.getString(cursor.getColumnIndex("postTime")));
                if (AppConfig.DEBUG) Log.d(TAG, "jsonObject:" + jsonObject.toString());
                notificationList.add(jsonObject);
            }
            cursor.close();
            // Closes the database after reading.
            db.close();
        } catch (JSONException e) {
            e.printStackTrace();
            if (AppConfig.DEBUG) Log.d(TAG, "exception jsonException:" + e.getMessage());
        }

        return notificationList;
    }


    public void clearNotifications() {
        if (helper != null) {
            db = helper.getWritableDatabase();
            if (db == null) {
                return;
            }
            // Removes every row but keeps the table.
            String sql = "delete from " + NotificationDbHelper.TABLE_NAME;
            db.execSQL(sql);
        }

    }
}
