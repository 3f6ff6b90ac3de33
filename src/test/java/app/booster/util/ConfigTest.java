package app.booster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Stored configs, the app_control table and the trash rules database, run in the real
 * BoostApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void ogConfigCleanSectionTurnsSwitchOnAndMalformedChangesNothing() {
        assertFalse(AppPrefs.isCleanSwitchOn());
        // Organic by default; active time (now) is later than time 0, so sw_org_new applies.
        AppPrefs.parseAndSaveOgConfig("{\"clean\":{\"time\":0,\"sw_org_new\":true}}");
        assertTrue(AppPrefs.isCleanSwitchOn());
        assertFalse(AppPrefs.isNotiSwitchOn());
        AppPrefs.parseAndSaveOgConfig("{\"clean\":{\"time\":0,\"sw_org_new\":false}");
        assertTrue(AppPrefs.isCleanSwitchOn());
        // A stored cl flag of false makes the user paid, so sw_new decides.
        AppPrefs.setClOrganUserAndChannel(false, "x");
        assertFalse(AppPrefs.isCleanSwitchOn());
    }

    @Test
    public void saveSelfConfigStoresSwitchAndTime() {
        SplashConfig.saveSelfConfig("{\"sp_self_switch\":false,\"sp_self_show_time\":3000}");
        assertFalse(SplashConfig.isSelfSwitch());
        assertEquals(3000, SplashConfig.getSelfShowTime());
        // A negative time keeps the stored one; a missing switch means true.
        SplashConfig.saveSelfConfig("{\"sp_self_show_time\":-1}");
        assertTrue(SplashConfig.isSelfSwitch());
        assertEquals(3000, SplashConfig.getSelfShowTime());
    }

    @Test
    public void facebookConfigOfOwnPackageReadsPackageManager() {
        Context context = RuntimeEnvironment.getApplication();
        // An installed app is always signed; Robolectric's package has no signature until given one.
        Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature("0a0b")};
        FacebookConfig config = FacebookConfig.parse(context,
                "{\"fa\":{\"pkg\":\"" + context.getPackageName() + "\",\"app\":\"other\",\"vc\":9}}");
        assertEquals(context.getString(com.booster.ramcleaner.ddjs.R.string.ae), config.app.label);
        assertEquals(1, config.app.versionCode);
        assertEquals(0, config.entries.size());
        assertNull(FacebookConfig.parse(context, "{\"facebook\":[{\"sid\":1,\"fbid\":\"a\"}]}"));
    }

    @Test
    public void appControlDbUpgradeKeepsRows() {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("app_control.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("app_control.db"), null);
        old.execSQL("CREATE TABLE apprunning (p_name TEXT, p_type INTEGER)");
        old.execSQL("INSERT INTO apprunning VALUES ('com.a', 1), ('com.b', 2)");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new AppControlDbHelper(context).getReadableDatabase();
        assertEquals(2, db.getVersion());
        Cursor cursor = db.rawQuery("SELECT p_name, p_type FROM apprunning ORDER BY p_name", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("com.a", cursor.getString(0));
        assertEquals(1, cursor.getInt(1));
        cursor.moveToNext();
        assertEquals("com.b", cursor.getString(0));
        assertEquals(2, cursor.getInt(1));
        cursor.close();
    }

    @Test
    public void pendingRowsPageOverAgainAfterAFullLastPage() {
        CacheTrashDatabase trash = CacheTrashDatabase.getInstance();
        SQLiteDatabase db = trash.getWritableDatabase();
        db.execSQL("CREATE TABLE f (a INTEGER PRIMARY KEY, d INTEGER, f INTEGER)");
        for (int id = 1; id <= 10; id++) {
            db.execSQL("INSERT INTO f VALUES (?, 1, ?)", new Object[]{id, id * 100});
        }

        assertEquals(10, trash.pollPendingBatch().size());
        assertNull(trash.pollPendingBatch());
        assertEquals(10, trash.pollPendingBatch().size());
    }
}
