/*
 * Checks the junk clean screen from scan to done. Files are written under external storage, the
 * scan groups and sizes them, the clean deletes only the junk, a later visit shows the done
 * layout, and a refused permission closes the screen. Scans and deletes run on real threads, so
 * waitFor polls a condition while it pumps the main looper. setUp resets the shared AppSettings
 * clean time because a recent clean changes what the screen first shows.
 */
package com.master.booster.ui;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.booster.util.AppSettings;
import app.booster.util.ExpandableCleanAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk clean from the main page's Clean tile: scan, list, clean, the done layout within five
 * minutes, and a refused storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {
    /**
     * Requested together; the refusal test answers both with PERMISSION_DENIED in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppSettings is a singleton that outlives one test's application.
        AppSettings.getInstance().setLastCleanTime(0);
    }

    @Test
    public void scansListsCleansAndShowsDoneWithinFiveMinutes() throws Exception {
        // Granted before the activity starts, so it can scan without asking.
        shadowOf(app).grantPermissions(STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File apk = write(new File(root, "Download/game.apk"), 3000);
        File log = write(new File(root, "logs/app.log"), 1000);
        File tmp = write(new File(root, "logs/old.tmp"), 200);
        // The thumbnail folder itself, not only its file, must vanish after the clean.
        File thumbs = write(new File(root, "DCIM/.thumbnails/t1.jpg"), 300).getParentFile();
        File photo = write(new File(root, "DCIM/photo.jpg"), 400);
        // An empty folder is junk and must be removed too.
        File empty = new File(root, "Empty");
        assertTrue(empty.mkdirs());
        // The cache folder under the app's own Android/data path is junk, while files/keep.log
        // beside it must survive.
        File cache = write(new File(root, "Android/data/" + app.getPackageName() + "/cache/img.dat"), 5000).getParentFile();
        File appLog = write(new File(root, "Android/data/" + app.getPackageName() + "/files/keep.log"), 100);

        final CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        final View cleanButton = activity.findViewById(R.id.j2);
        // The clean button enables once the scan has ended.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cleanButton.isEnabled();
            }
        });
        // Three more seconds of looper clock pass before iy must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.iy).getVisibility());

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ge);
        ExpandableCleanAdapter adapter = (ExpandableCleanAdapter) list.getExpandableListAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each group, whether or
            // not it is on screen.
            View row = adapter.getGroupView(i, true, null, list);
            rows.put(text(row, R.id.clean_group_name), text(row, R.id.clean_group_size));
        }
        // The sizes fit bytes over 1024 at one decimal. The 5000-byte cache gives 4.88 → 4.9KB;
        // log, tmp and thumbnail, 1000 + 200 + 300 = 1500 bytes, give 1.46 → 1.5KB; the 3000-byte
        // apk gives 2.93 → 2.9KB.
        assertEquals("4.9KB", rows.get(app.getString(R.string.clean_group_trash)));
        assertEquals("1.5KB", rows.get(app.getString(R.string.clean_group_temp)));
        assertEquals("2.9KB", rows.get(app.getString(R.string.clean_group_apk)));
        // The list's header keeps its first row below the top band.
        View band = activity.findViewById(R.id.h2);
        int[] rowAt = new int[2];
        int[] bandAt = new int[2];
        // Child 0 is the list's header, so child 1 is the first group row; its top must not lie
        // above the band's bottom edge.
        list.getChildAt(1).getLocationInWindow(rowAt);
        band.getLocationInWindow(bandAt);
        assertTrue(rowAt[1] >= bandAt[1] + band.getHeight());

        cleanButton.performClick();
        // The photo and the app's own log are not in this list, and both must still exist after
        // the clean.
        final File[] junk = {apk, log, tmp, thumbs, empty, cache};
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (File file : junk) {
                    if (file.exists()) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertTrue(photo.exists());
        assertTrue(appLog.exists());
        // The stored clean time is checked only after eight seconds of looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(AppSettings.getInstance().getLastCleanTime() > 0);

        // A second visit soon after the clean shows the done view dn and hides j5.
        CleanActivity again = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.dn).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.j5).getVisibility());
    }

    @Test
    public void scanReportsOnlyAfterTheScreenHoldsItsHelper() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // create only: the activity exists but is not started, resumed or visible.
        final ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class).create();
        // A scan started at once would have ended within this second on the nearly empty storage.
        Thread.sleep(1000);
        // Read by reflection, so renaming the private field cleanFinished breaks this test.
        final Field finished = CleanActivity.class.getDeclaredField("cleanFinished");
        finished.setAccessible(true);
        // Still false after a full second, so the scan waits for the later lifecycle steps.
        assertFalse(finished.getBoolean(controller.get()));
        controller.start().resume().visible();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return finished.getBoolean(controller.get());
            }
        });
    }

    @Test
    public void leavingTheScanStopsItsCirclePulse() {
        shadowOf(app).grantPermissions(STORAGE);
        // Animation frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class).setup();
        View circle = controller.get().findViewById(R.id.dj);
        // Destroying the activity mid-scan must stop the pulse on dj.
        controller.pause().stop().destroy();

        // The flag is cleared after destroy, so only later invalidations count; 500 ms of looper
        // clock must bring none.
        shadowOf(circle).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(shadowOf(circle).wasInvalidated());
    }

    @Test
    public void refusedPermissionClosesWithToast() {
        // No permission is granted here, so setup ends in a request with code 100.
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, STORAGE,
            new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Denying both finishes the activity and shows string gv as a toast.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.gv), ShadowToast.getTextOfLatestToast());
    }

    private static File write(File file, int size) throws IOException {
        // Parent folders are made as needed; the file is filled with size zero bytes.
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Idles the main looper while background work runs, for at most a minute. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 60 s of real time. Each round sleeps 10 ms so worker threads can progress, then runs 100
        // ms of looper clock.
        long end = System.nanoTime() + 60_000_000_000L;
        while (!done.call()) {
            assertFalse("timed out", System.nanoTime() > end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
