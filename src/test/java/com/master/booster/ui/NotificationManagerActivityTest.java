/*
 * Tests the notification cleaner. It covers the prompt shown without listener access, and the
 * listing and clearing of notifications captured by NotificationMonitorService. It also covers the
 * per-app white list that leaves a package's notifications on the bar, and the layouts of the
 * clean and guide screens. Notifications reach the service through post, which mimics the system
 * callback. Background loading and animations are awaited with waitFor, which alternates real
 * sleeps with main-looper time.
 */
package com.master.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.booster.ramcleaner.ddjs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.booster.util.AppSettings;
import app.booster.util.NotificationDao;
import app.booster.util.NotificationMonitorService;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerActivityTest {

    /**
     * Every check goes through this Robolectric application: the secure settings, NotificationDao
     * and AppSettings are all reached with it as context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutAccessPromptOpensListenerSettingsAndGuide() {
        Activity activity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        // No listener is enabled in the secure settings, so the kn prompt shows and the kb content
        // stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.kb).getVisibility());

        // The settings screen is started for result first. The guide follows only once the main
        // looper runs its delayed callback, which the 100 ms idle below allows.
        activity.findViewById(R.id.kl).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(NotificationPermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAccessListsPostedNotificationsAndCleanEmptiesThem() throws Exception {
        // Writing the service's flattened component name into enabled_notification_listeners makes
        // listener access appear granted, so kb shows instead of the prompt.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationMonitorService.class).flattenToString());
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        post(service, "com.example.one");
        post(service, "com.example.two");
        // Both notifications were taken off the bar as soon as they were posted, so none stays
        // active. In the white-listed case below, one stays.
        assertEquals(0, service.getActiveNotifications().length);

        final Activity activity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kb).getVisibility());
        // The list is filled off the main thread; lk going GONE marks the load as finished.
        waitFor(() -> activity.findViewById(R.id.lk).getVisibility() == View.GONE);
        ListView listView = activity.findViewById(R.id.kg);
        ExpandableListView expandableListView = activity.findViewById(R.id.kc);
        // Each posting package gives one list row and one expandable group, so two packages give 2
        // of each.
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals(2, expandableListView.getExpandableListAdapter().getGroupCount());

        // f3 starts the clean, and k_ becoming visible marks its end. After that both views are
        // empty, the kr text reports the 2 cleared, and NotificationDao holds no record.
        activity.findViewById(R.id.f3).performClick();
        waitFor(() -> activity.findViewById(R.id.k_).getVisibility() == View.VISIBLE);
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(0, expandableListView.getExpandableListAdapter().getGroupCount());
        assertTrue(((TextView) activity.findViewById(R.id.kr)).getText().toString().contains("2"));
        assertTrue(NotificationDao.getInstance(app).queryNotifications().isEmpty());
    }

    @Test
    public void whiteListedAppIsLeftOnTheBar() throws Exception {
        ComponentName kept = new ComponentName("com.example.kept", "com.example.kept.Main");
        // Registers a launcher activity for this package; the wait below expects it to be the only
        // row on the white-list screen.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(kept);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(kept, launcher);

        final Activity activity = Robolectric.buildActivity(NotificationWhiteListActivity.class).setup().get();
        final ListView listView = activity.findViewById(R.id.notify_white_list);
        waitFor(() -> listView.getAdapter().getCount() == 1);
        // Clicking row 0 stores the package in the AppSettings white list. After that, its
        // notification below is neither cleared nor recorded.
        listView.performItemClick(null, 0, 0);
        assertTrue(AppSettings.getInstance(app).getNotificationWhiteList().contains("com.example.kept"));

        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        post(service, "com.example.kept");
        assertEquals(1, service.getActiveNotifications().length);
        assertTrue(NotificationDao.getInstance(app).queryNotifications().isEmpty());
    }

    @Test
    public void cleanAndPermissionScreensShowTheirLayouts() {
        Activity clean = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        // The content frame holding a single child shows the clean screen inflated its layout.
        assertEquals(1, ((ViewGroup) clean.findViewById(android.R.id.content)).getChildCount());
        Activity guide = Robolectric.buildActivity(NotificationPermissionActivity.class).setup().get();
        assertTrue(guide.findViewById(R.id.la) instanceof LottieAnimationView);
    }

    /** Posts a clearable notification of the package to the service, as the system would. */
    private static void post(NotificationMonitorService service, String packageName) {
        ShadowNotificationListenerService shadow = shadowOf(service);
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("title").setContentText("text").build();
        // addActiveNotification returns the key of the StatusBarNotification the shadow builds.
        // The loop finds that entry among the active ones by key, so onNotificationPosted receives
        // the one actually on the bar.
        String key = shadow.addActiveNotification(packageName, 1, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
    }

    /** Idles the main looper while background work and animations run, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 3000 rounds. Each round sleeps 10 ms of real time so background threads
        // progress, then advances the main looper 100 ms so posted and delayed callbacks run. The
        // final assert fails the test if the condition never held, after about 30 seconds of
        // sleeping.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
