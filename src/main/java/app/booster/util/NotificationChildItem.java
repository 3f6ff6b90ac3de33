package app.booster.util;

import android.graphics.drawable.Drawable;

/**
 * One stored notification as the notification manager lists it: its app, title, text and post
 * time (milliseconds).
 */
public class NotificationChildItem {
    public String packageName;
    public String label;
    public Drawable icon;
    public String title;
    public String message;
    public long postTime;
}
