package app.booster.util;

import android.graphics.drawable.Drawable;

/**
 * One app in the notification manager's per-app list: the app and how many of its notifications
 * are stored.
 */
public class NotificationAppItem {
    public String packageName;
    public String label;
    public Drawable icon;
    public int count;
}
