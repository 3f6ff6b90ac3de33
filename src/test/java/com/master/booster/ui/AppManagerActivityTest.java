/*
 * Drives the app manager screen against two user apps installed in setUp: Zeta with a 3000-byte
 * package file and Alpha with 1000 bytes. Each test calls start to build the activity and wait for
 * its background load. It then reads rows through shownNames and row, taps with clickUninstall or
 * clickIn, and checks toasts, dialogs, started delete intents and broadcast handling. The
 * controller and activity fields are set only by start, so every list helper needs start first.
 */
package com.master.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {
    /**
     * Holds the fake package files and is replaced for each test; newFile throws if a name is
     * taken, so a package can be installed only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    /**
     * Set by start and read by the helpers; null until start runs.
     */
    private ActivityController<AppManagerActivity> controller;
    private AppManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Both apps exist before the activity does, so the first load sees them. Zeta goes in
        // first, so an order with Alpha first cannot simply come from install order.
        install("com.test.zeta", "Zeta", 3000);
        install("com.test.alpha", "Alpha", 1000);
    }

    /** A user app of the given label whose package file holds the given number of bytes. */
    private void install(String packageName, String label, int bytes) throws Exception {
        File apk = folder.newFile(packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The file's length is the size the screen reports. Alpha's 1000 bytes show as 1000B,
            // and Zeta plus Alpha, 4000 bytes, show as 3.9KB (4000 / 1024 ≈ 3.91).
            out.write(new byte[bytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Every app gets version 2.5, which the info dialog test expects inside string ah.
        info.versionName = "2.5";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The list shows this label, so row and shownNames find apps by these names.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void start() throws Exception {
        // setup runs create, start and resume and makes the view visible; the list then fills from
        // work off the main thread.
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        activity = controller.get();
        View progress = activity.findViewById(R.id.lk);
        // Waits while the view held as progress stays visible. That is at most 3000 rounds of 10
        // ms real sleep, about 30 s, each idling the main looper so results posted from background
        // threads get handled.
        for (int i = 0; i < 3000 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs anything posted for the current looper time after the wait ends.
        idle(0);
    }

    private void idle(long millis) {
        // Moves the main looper's clock on by millis and runs every task due by then; zero runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Rows as the list draws them: the name of each row that shows an app. */
    private List<String> shownNames() {
        // Only child views, the rows laid out on screen, are read, not every adapter item.
        ListView list = activity.findViewById(R.id.b3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.bn);
            // Rows whose bn view is hidden hold no app and are skipped.
            if (name.getVisibility() == View.VISIBLE) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View row(String name) {
        ListView list = activity.findViewById(R.id.b3);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.bn);
            if (text.getVisibility() == View.VISIBLE && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // The message lists the visible names, so a failure shows what the list held.
        throw new AssertionError(name + " not shown in " + shownNames());
    }

    /** The uninstall button ignores a tap that comes within 500 ms of the last one. */
    private void clickUninstall() throws Exception {
        // 600 ms of real time clears the 500 ms window even when the previous tap came just
        // before.
        Thread.sleep(600);
        activity.findViewById(R.id.qr).performClick();
        idle(0);
    }

    private void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Lets work posted by the click, such as a started activity or a new dialog, run before
        // the caller checks.
        idle(0);
    }

    @Test
    public void listsOrdersAndUninstallsCheckedApp() throws Exception {
        start();
        List<String> names = shownNames();
        assertTrue(names.toString(), names.contains("Alpha") && names.contains("Zeta"));

        // Picking item li from the popup opened by ox must put Alpha before Zeta and set the label
        // ky to string ek.
        activity.findViewById(R.id.ox).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.li).performClick();
        idle(0);
        names = shownNames();
        assertTrue(names.toString(), names.indexOf("Alpha") < names.indexOf("Zeta"));
        assertEquals(context.getString(R.string.ek), ((TextView) activity.findViewById(R.id.ky)).getText());

        // With nothing checked, the uninstall button only shows a toast.
        clickUninstall();
        assertEquals("Please select the app you want to uninstall", ShadowToast.getTextOfLatestToast());

        // Checking the box ow in Zeta's row makes uninstall open a confirmation whose text bu is
        // string ai for a single app.
        row("Zeta").findViewById(R.id.ow).performClick();
        clickUninstall();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.ai), ((TextView) confirm.findViewById(R.id.bu)).getText());
        // Confirming starts ACTION_DELETE with a package: URI naming the checked app.
        clickIn(confirm, R.id.qr);
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.test.zeta", delete.getDataString());

        // The removal broadcast arrives while the activity is stopped. After restart and resume,
        // Zeta must be gone and the snackbar text must be string al with the count 1.
        controller.pause().stop();
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.zeta")));
        idle(0);
        controller.restart().resume();
        idle(600);
        names = shownNames();
        assertTrue(names.toString(), names.contains("Alpha") && !names.contains("Zeta"));
        assertEquals(context.getString(R.string.al, "1"),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void removalKeepsTheNameOrderAndAnUpdateRemovesNothing() throws Exception {
        start();
        activity.findViewById(R.id.ox).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.li).performClick();
        idle(0);

        // EXTRA_REPLACING marks the removal as part of an update; Alpha must keep its row.
        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.alpha"));
        update.putExtra(Intent.EXTRA_REPLACING, true);
        context.sendBroadcast(update);
        idle(0);
        // Phone Booster is a third row the list shows beside the two installed apps.
        assertEquals(Arrays.asList("Alpha", "Phone Booster", "Zeta"), shownNames());

        // A real removal of Zeta drops only its row and leaves the others in the same order.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.zeta")));
        idle(0);
        assertEquals(Arrays.asList("Alpha", "Phone Booster"), shownNames());
    }

    @Test
    public void twoCheckedAppsAreConfirmedWithTheirCountAndEachUninstalled() throws Exception {
        start();
        // Checking both apps sets the uninstall button to string hc with their total size: 3000 +
        // 1000 = 4000 bytes, 4000 / 1024 ≈ 3.91, shown as 3.9KB.
        row("Zeta").findViewById(R.id.ow).performClick();
        row("Alpha").findViewById(R.id.ow).performClick();
        assertEquals(context.getString(R.string.hc, "3.9KB"),
                ((TextView) activity.findViewById(R.id.qr)).getText().toString());
        clickUninstall();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // For two apps the confirmation uses string am with the count 2.
        assertEquals(context.getString(R.string.am, "2"), ((TextView) confirm.findViewById(R.id.bu)).getText());
        clickIn(confirm, R.id.qr);
        List<String> deleted = new ArrayList<>();
        // Drains every started activity: exactly two delete intents, one per checked app, in any
        // order.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            deleted.add(intent.getDataString());
        }
        assertTrue(deleted.toString(), deleted.size() == 2
                && deleted.contains("package:com.test.zeta") && deleted.contains("package:com.test.alpha"));
    }

    @Test
    public void rowOpensInfoDialogWhoseUninstallDeletesThatApp() throws Exception {
        start();
        // Tapping the row itself, not its box ow, opens an info dialog with version 2.5 and the
        // 1000-byte size shown as 1000B.
        row("Alpha").performClick();
        idle(0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.ah, "2.5"), ((TextView) info.findViewById(R.id.bp)).getText());
        assertEquals(context.getString(R.string.ag, "1000B"), ((TextView) info.findViewById(R.id.bo)).getText());
        // The dialog's button qr deletes the app whose row was tapped.
        clickIn(info, R.id.qr);
        assertEquals("package:com.test.alpha", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutUsageAccessOffersSettingsAndReloadsOnceGranted() throws Exception {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // MODE_IGNORED for usage stats makes usage access missing from the first load.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        start();
        // Without access, bo in each row is INVISIBLE, and a dialog asks for access with string g6
        // naming string ae.
        assertEquals(View.INVISIBLE, row("Alpha").findViewById(R.id.bo).getVisibility());
        Dialog access = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.g6, context.getString(R.string.ae)),
                ((TextView) access.findViewById(R.id.fp)).getText());
        // gy opens the usage access settings page for a result.
        clickIn(access, R.id.gy);
        Intent settings = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        // Access is granted before the result comes back. The result code is RESULT_CANCELED, so
        // the reload must not depend on it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        View progress = activity.findViewById(R.id.lk);
        // Same wait as in start, since the reload runs off the main thread again.
        for (int i = 0; i < 3000 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle(0);
        assertEquals(View.VISIBLE, row("Alpha").findViewById(R.id.bo).getVisibility());
    }
}
