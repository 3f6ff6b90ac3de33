/*
 * Tests the memory boost screen and holds helpers that CpuCoolActivityTest reuses.
 * givenTwoRunningApps fakes two installed, running apps with usage access, idleUntil pumps the
 * looper and draws the window so list animations finish, and selectMarks reads each row's select
 * mark. Cleaning with both apps selected stops them and records the clean. Clearing both marks
 * disables the clean button, and a tap then only shows a toast.
 */
package com.master.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.booster.ramcleaner.ddjs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.booster.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MemBoostActivityTest {
    /**
     * Package-private, so CpuCoolActivityTest can check the same names.
     */
    static final String APP_A = "com.example.alpha";
    static final String APP_B = "com.example.beta";

    /** Grants usage access and makes APP_A (pid 2001) and APP_B (pid 2002) installed and running. */
    static Application givenTwoRunningApps() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // ++pid makes APP_A pid 2001 and APP_B pid 2002.
        int pid = 2000;
        for (String name : new String[]{APP_A, APP_B}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            // The label is the package name itself.
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(name, ++pid, new String[]{name}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return app;
    }

    /**
     * Runs the main looper on, 100 ms of its clock at a time, until done holds (background work
     * runs on real threads). Robolectric lays views out but draws no frames, and a list's layout
     * animation starts, runs and ends in draw by the window's drawing time: each step sets that
     * time and draws the window once.
     */
    static void idleUntil(Activity activity, Callable<Boolean> done) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A 480 × 800 bitmap gives the decor something to draw into; nothing reads the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // mAttachInfo and its mDrawingTime are hidden framework fields, reached only by
        // reflection.
        Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
        attachInfoField.setAccessible(true);
        // At most 2000 rounds of 100 ms looper clock, 200 s in all, with a 5 ms real sleep in each
        // round.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object attachInfo = attachInfoField.get(decor);
            Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // Under Robolectric, uptimeMillis follows the looper clock, so each draw sees the
            // animation time move on.
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
            decor.draw(canvas);
            Thread.sleep(5);
        }
        // One more check after the loop: a condition met on the last round passes, and any other
        // end fails.
        assertTrue("timed out", done.call());
    }

    /** The select marks of the list's laid-out rows, true for c4 (selected). */
    static List<Boolean> selectMarks(ListView list) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView mark = list.getChildAt(i).findViewById(R.id.ba);
            // Matched by the resource the drawable was created from, since the drawable carries no
            // resource id of its own.
            marks.add(shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.c4);
        }
        return marks;
    }

    private static ListView startAndWaitForList() throws Exception {
        final Activity activity = Robolectric.buildActivity(MemBoostActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.iz);
        // Exactly two rows, one per running app, with the list on screen.
        idleUntil(activity, () -> list.getChildCount() == 2 && list.isShown());
        return list;
    }

    @Test
    public void cleanStopsTheSelectedAppsAndRecordsTheClean() throws Exception {
        Application app = givenTwoRunningApps();
        ListView list = startAndWaitForList();
        // The activity inflated the list, so its context is that activity.
        Activity activity = (Activity) list.getContext();
        assertEquals(List.of(true, true), selectMarks(list));

        activity.findViewById(R.id.cx).performClick();
        // The clean ends on another thread; the count reaching 1 shows it was recorded.
        idleUntil(activity, () -> AppSettings.getInstance().getCleanCount() == 1);
        // The shadow keeps only the last package it was asked to stop (the selection's order).
        assertEquals(APP_B, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The last scan time is written with the clean and must come from this run.
        assertTrue(System.currentTimeMillis() - AppSettings.getInstance().getLastScanTime() < 60_000);

        Activity again = Robolectric.buildActivity(MemBoostActivity.class).setup().get();
        // A visit right after shows the done view jd, with mf GONE.
        assertEquals(View.VISIBLE, again.findViewById(R.id.jd).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.mf).getVisibility());
    }

    @Test
    public void cleanWithNothingSelectedShowsToast() throws Exception {
        Application app = givenTwoRunningApps();
        ListView list = startAndWaitForList();
        Activity activity = (Activity) list.getContext();
        // Tapping each row's mark ba toggles it off.
        list.getChildAt(0).findViewById(R.id.ba).performClick();
        list.getChildAt(1).findViewById(R.id.ba).performClick();
        assertEquals(List.of(false, false), selectMarks(list));
        View clean = activity.findViewById(R.id.cx);
        assertFalse(clean.isEnabled());

        // performClick calls the listener even on a disabled view, so this reaches the screen's
        // own empty-selection check. That check shows string ey and records no clean.
        clean.performClick();
        assertEquals(app.getString(R.string.ey), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppSettings.getInstance().getCleanCount());
    }
}
