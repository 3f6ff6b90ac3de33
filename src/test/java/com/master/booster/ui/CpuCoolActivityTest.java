/*
 * Tests the CPU cool screen against the two fake running apps from MemBoostActivityTest and a
 * battery reading of 41.5 °C. setUp points the temperature reader away from the host's thermal
 * files and posts a sticky battery broadcast, so the shown value comes from the battery extra. The
 * tests check the reading in both units. They also check that cooling stops the selected
 * processes, including in a list longer than the screen, and that a later visit shows the done
 * layout.
 */
package com.master.booster.ui;

import static com.master.booster.ui.MemBoostActivityTest.APP_B;
import static com.master.booster.ui.MemBoostActivityTest.givenTwoRunningApps;
import static com.master.booster.ui.MemBoostActivityTest.idleUntil;
import static com.master.booster.ui.MemBoostActivityTest.selectMarks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.booster.util.AppPrefs;
import app.booster.util.AppSettings;
import app.booster.util.TempManager;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = givenTwoRunningApps();
        // The host's own thermal zones would win over the battery: point the reader at none.
        Field thermalDir = TempManager.class.getDeclaredField("thermalDir");
        thermalDir.setAccessible(true);
        // thermalDir is a private field set by reflection, so renaming it breaks this setup.
        thermalDir.set(TempManager.get(), new File("/nonexistent"));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 415 means 41.5 °C. The broadcast
        // is sticky, so a receiver registered later still gets it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
    }

    @Test
    public void coolStopsTheSelectedAppsAndRecordsTheCool() throws Exception {
        Activity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        assertEquals("41.5", ((TextView) activity.findViewById(R.id.p1)).getText().toString());
        assertEquals("\u00B0C", ((TextView) activity.findViewById(R.id.qs)).getText().toString());
        final ListView list = activity.findViewById(R.id.ec);
        idleUntil(activity, () -> list.getChildCount() == 2 && list.isShown());
        // Both running apps start selected.
        assertEquals(List.of(true, true), selectMarks(list));

        activity.findViewById(R.id.e_).performClick();
        // Pids 2001 and 2002 are the two apps made by givenTwoRunningApps.
        assertTrue(ShadowProcess.wasKilled(2001) && ShadowProcess.wasKilled(2002));
        // The shadow keeps only the last package stopped, here APP_B.
        assertEquals(APP_B, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        idleUntil(activity, () -> AppSettings.getInstance().getCoolCount() == 1);
        // The stored cool time must fall within the last minute, so it was written by this run.
        assertTrue(System.currentTimeMillis() - AppSettings.getInstance().getLastCoolTime() < 60_000);

        Activity again = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        // A visit right after a cool shows the done view ea and hides mf.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ea).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.mf).getVisibility());
    }

    @Test
    public void coolStopsSelectedAppsBelowTheScreenToo() throws Exception {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(manager.getRunningAppProcesses());
        // Thirty more installed, running apps, pids 3001 to 3030, give 32 rows in all.
        for (int pid = 3001; pid <= 3030; pid++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.test.app" + pid;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(info.packageName, pid, new String[]{info.packageName}));
        }
        shadowOf(manager).setProcesses(processes);

        Activity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.ec);
        idleUntil(activity, () -> list.getChildCount() > 0 && list.isShown());
        // Fewer than 32 laid-out rows means some apps have no row view. Pid 3030, added last, must
        // still be killed by the cool.
        assertTrue(list.getChildCount() < 32);
        activity.findViewById(R.id.e_).performClick();
        assertTrue(ShadowProcess.wasKilled(3030));
    }

    @Test
    public void fahrenheitSetShowsFahrenheit() {
        // 41.5 × 9 / 5 + 32 = 74.7 + 32 = 106.7, the value the screen must show.
        AppPrefs.setCelsius(false);
        Activity activity = Robolectric.buildActivity(CpuCoolActivity.class).setup().get();
        assertEquals("106.7", ((TextView) activity.findViewById(R.id.p1)).getText().toString());
        assertEquals("\u00B0F", ((TextView) activity.findViewById(R.id.qs)).getText().toString());
    }
}
