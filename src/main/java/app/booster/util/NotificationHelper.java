/*
 * Posts an ongoing, low-importance shortcut notification and re-binds the notification listener
 * service. The notification's body opens the boost screen, and its two actions open the clean and
 * cooler screens. show builds each tap target through screenIntent, which tags the intent with
 * from=notification and gives each screen its own request code. Calling show again replaces the
 * posted notification, because the id never changes.
 */
package app.booster.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.booster.ramcleaner.ddjs.R;
import com.master.booster.ui.CleanActivity;
import com.master.booster.ui.CpuCoolActivity;
import com.master.booster.ui.MemBoostActivity;

/**
 * The notification shortcut (id 10086: tap to boost, actions to clean and to cool; each screen
 * cancels it when opened with from=notification) and the re-binding of the notification listener.
 */
public class NotificationHelper {
    public static final int NOTIFICATION_ID = 10086;
    private static final String CHANNEL_ID = "shortcut";

    public static void show(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not add a second one, so show can be called repeatedly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.start_shortcut_channel), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.ae))
                .setContentText(context.getString(R.string.start_shortcut_text))
                .setOngoing(true)
                .setContentIntent(screenIntent(context, MemBoostActivity.class, 0))
                .addAction(0, context.getString(R.string.start_clean), screenIntent(context, CleanActivity.class, 1))
                .addAction(0, context.getString(R.string.start_cpu_cooler), screenIntent(context, CpuCoolActivity.class, 2));
        // Posting under the same id replaces the notification that is already shown, rather than
        // stacking a new one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent screenIntent(Context context, Class<?> screen, int requestCode) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("from", "notification");
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent for the same screen and request code
        // take the extras of this new intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from Android M. Newer Android versions require every PendingIntent
        // to state whether it is mutable or immutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Turning the listener component off and on again makes the system bind it anew.
     */
    public static void updateListenerService(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The service is named by a string, so this must match the listener service's full class
        // name exactly.
        ComponentName component = new ComponentName(context, "app.booster.util.NotificationMonitorService");
        // DONT_KILL_APP keeps the app's process alive through both setting changes.
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
