/*
 * Intercepts notifications posted by other apps. Each one that passes the filter has its title,
 * text and post time saved through NotificationDao. It is then cancelled from the status bar, and
 * a broadcast limited to this app's package tells the app's screens to reload.
 */
package app.booster.util;

import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

/**
 * The notification listener: each new clearable notification of another app that is not on the
 * notification white list is stored, taken off the bar, and announced to the notification manager
 * screen with NOTIFICATION_POST_ACTION.
 */
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        // The app's own notifications are skipped, so the shortcut notification stays.
        // Notifications that are not clearable are also left alone.
        if (packageName.equals(getPackageName()) || !sbn.isClearable()
                || AppSettings.getInstance(this).getNotificationWhiteList().contains(packageName)) {
            return;
        }
        Notification notification = sbn.getNotification();
        Bundle extras = NotificationCompat.getExtras(notification);
        NotificationDao.getInstance(getApplicationContext()).insertNotification(packageName,
                getText(extras, NotificationCompat.EXTRA_TITLE), getText(extras, NotificationCompat.EXTRA_TEXT),
                sbn.getPostTime());
        // From Lollipop on, notifications are cancelled by key; the package, tag and id form is
        // deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(packageName, sbn.getTag(), sbn.getId());
        }
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent("NOTIFICATION_POST_ACTION").setPackage(getPackageName()));
    }

    private static String getText(Bundle extras, String key) {
        // Missing extras or a missing key give null instead of throwing. The title and text may
        // carry styling, so they are flattened to plain Strings.
        CharSequence text = extras == null ? null : extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }
}
