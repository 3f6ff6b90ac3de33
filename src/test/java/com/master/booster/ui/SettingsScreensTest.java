/*
 * Checks several settings-side screens against shadows of system services. These are the shortcut
 * notification posted at application start and its switch in MenuActivity, and the Fahrenheit
 * toggle. The links from About and from the start dialog to WebViewActivity are covered too, along
 * with BatterySaverActivity stopping running apps and the share row on the More tab. Most tests
 * build an activity, click a view, then read the next started intent or the shadow's recorded
 * state.
 */
package com.master.booster.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.booster.util.TempFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, About, the web page, Battery saver, the notification shortcut and More's share.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shortcut tests read this manager's shadow, which keeps the posted notifications by id.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void startPostsShortcutThatOpensMemBoost() {
        // No setup is needed: Robolectric runs the application's onCreate before each test, and
        // that start already posted the shortcut under id 10086.
        Notification notification = shadowOf(notifications).getNotification(10086);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MemBoostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("notification", intent.getStringExtra("from"));
    }

    @Test
    public void shortcutOffCancelsItAndTheStartPostsItNoMore() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Turning the switch off cancels the posted shortcut at once.
        menu.findViewById(R.id.start_notification_switch).performClick();
        assertNull(shadowOf(notifications).getNotification(10086));
        // Running onCreate again repeats the start path; the null that follows shows the off
        // setting is honoured there.
        app.onCreate();
        assertNull(shadowOf(notifications).getNotification(10086));
    }

    @Test
    public void fahrenheitChangesTheTemperatureUnit() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // After the click, TempFormatter reports degrees Fahrenheit as the unit.
        menu.findViewById(R.id.start_fahrenheit).performClick();
        assertEquals("\u00B0F", TempFormatter.unit(app));
    }

    @Test
    public void aboutPrivacyLinkOpensWebView() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.start_privacy_link).performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://pages.example/app/privacy-policy.html", intent.getStringExtra("url"));
    }

    @Test
    public void agreementLinkFromApplicationContextOpensInNewTask() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Setting up MainActivity shows a dialog, and r7 in it opens WebViewActivity through the
        // application context rather than the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.r7).performClick();
        // Starts made from the application are recorded on its shadow. Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context, which the flag check
        // covers.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void batterySaverStopsBothRunningApps() throws InterruptedException {
        ActivityManager.RunningAppProcessInfo[] processes = new ActivityManager.RunningAppProcessInfo[2];
        // Installs two packages and lists each as a running process, test.app0 with pid 1000 and
        // test.app1 with pid 1001, so the saver has two apps to stop.
        for (int i = 0; i < 2; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "test.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            processes[i] = new ActivityManager.RunningAppProcessInfo(info.packageName, 1000 + i, null);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(processes));
        BatterySaverActivity saver = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        Button stop = (Button) saver.findViewById(R.id.start_stop_button);
        // Polls up to 600 times at 50 ms, about 30 seconds, for the stop button to become enabled.
        // Each idle applies results that background work posted to the main looper.
        for (int i = 0; i < 600 && !stop.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        stop.performClick();
        assertEquals("Stopped 2 apps", ((TextView) saver.findViewById(R.id.start_battery_result)).getText().toString());
        // The shadow keeps only the last package stopped.
        assertEquals("test.app1", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void moreShareSendsThePackageName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_tab_more).performClick();
        // Idle so the More page is in place before its nd share row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.nd).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text must
        // include this app's package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }
}
