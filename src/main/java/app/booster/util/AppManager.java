package app.booster.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;

import org.json.JSONObject;

import com.master.booster.BoostApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps on the device: the running ones with their memory, and whether this app may read usage
 * statistics. App labels are cached until refresh.
 */
public class AppManager {
    private static AppManager instance;
    private final Context context;
    private final Map<String, String> labels = new HashMap<>();

    private AppManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
    }

    public static AppManager getInstance(Context context) {
        init(context);
        return instance;
    }

    public static AppManager getInstance() {
        return getInstance(BoostApplication.getInstance());
    }

    public static void addActivity(Activity activity) {
        ActivityStack.register(activity, activity.getClass());
    }

    public synchronized void refresh() {
        labels.clear();
    }

    public boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Every running app other than this one, once per package, with the memory of its processes
     * added up.
     */
    public List<AppInfo> getRunningApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, AppInfo> apps = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String packageName = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName.split(":")[0];
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{process.pid});
            int kb = memory != null && memory.length > 0 && memory[0] != null ? memory[0].getTotalPss() : -1;
            AppInfo info = apps.get(packageName);
            if (info == null) {
                info = new AppInfo();
                info.packageName = packageName;
                info.pid = process.pid;
                info.label = getLabel(pm, applicationInfo);
                info.name = info.label;
                info.icon = applicationInfo.loadIcon(pm);
                info.memorySize = kb;
                apps.put(packageName, info);
            } else if (kb > 0) {
                info.memorySize = Math.max(info.memorySize, 0) + kb;
            }
        }
        return new ArrayList<>(apps.values());
    }

    /** Whether our listener service is among the enabled notification listeners. */
    public static boolean isNotificationListenerEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat == null) {
            return false;
        }
        ComponentName listener = new ComponentName(context, NotificationMonitorService.class);
        for (String name : flat.split(":")) {
            if (listener.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /** The apps with stored notifications, in the order each first appears, with their counts. */
    public static List<NotificationAppItem> getNotificationApps(Context context) {
        Map<String, NotificationAppItem> apps = new LinkedHashMap<>();
        for (NotificationChildItem child : getNotificationChildItems(context)) {
            NotificationAppItem app = apps.get(child.packageName);
            if (app == null) {
                app = new NotificationAppItem();
                app.packageName = child.packageName;
                app.label = child.label;
                app.icon = child.icon;
                apps.put(child.packageName, app);
            }
            app.count++;
        }
        return new ArrayList<>(apps.values());
    }

    /**
     * Every stored notification with its app's label and icon; an app no longer installed shows
     * its package name and the default icon.
     */
    public static List<NotificationChildItem> getNotificationChildItems(Context context) {
        List<NotificationChildItem> items = new ArrayList<>();
        List<JSONObject> rows = NotificationDao.getInstance(context.getApplicationContext()).queryNotifications();
        if (rows == null) {
            return items;
        }
        PackageManager pm = context.getPackageManager();
        for (JSONObject row : rows) {
            NotificationChildItem item = new NotificationChildItem();
            item.packageName = row.optString("packageName");
            item.title = row.optString("title");
            item.message = row.optString("message");
            item.postTime = row.optLong("postTime");
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(item.packageName, 0);
                item.label = String.valueOf(applicationInfo.loadLabel(pm));
                item.icon = applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                item.label = item.packageName;
                item.icon = pm.getDefaultActivityIcon();
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Receives the installed apps of loadAppListAsync, on the loader's thread.
     */
    public interface LoadCallback {
        void onAppsLoaded(List<AppInfo> apps);
    }

    /** Orders the blank entry that ends loadAppList (it has no name) after every app. */
    private static int blankLast(AppInfo a, AppInfo b) {
        return (a.name == null ? 1 : 0) - (b.name == null ? 1 : 0);
    }

    /**
     * By name, ignoring case. The blank entry that ends loadAppList (it has no name) stays last.
     */
    public static final Comparator<AppInfo> nameComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            if (a.name == null || b.name == null) {
                return blankLast(a, b);
            }
            return a.name.compareToIgnoreCase(b.name);
        }
    };

    /**
     * By size, largest first. The blank entry that ends loadAppList (it has no name) stays last.
     */
    public static final Comparator<AppInfo> sizeComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            if (a.name == null || b.name == null) {
                return blankLast(a, b);
            }
            return Long.compare(b.size, a.size);
        }
    };

    /**
     * The installed apps, read through AppInfo2: name, icon, first install time and size (package
     * file, data and cache in bytes). System apps only when includeSystemApps. The list ends with
     * a blank entry (empty package name, no name): AppManagerActivity's adapter keeps its last row
     * empty and fills every row before it.
     */
    public List<AppInfo> loadAppList(Context context, PackageManager pm, boolean includeSystemApps) {
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            AppInfo2 app = new AppInfo2(packageInfo);
            if (app.isSystemApp() && !includeSystemApps) {
                continue;
            }
            AppInfo info = new AppInfo();
            info.packageName = app.packageName;
            info.name = app.getLabel();
            info.icon = app.getIcon();
            info.installTime = app.getFirstInstallTime();
            String sourcePath = app.getSourcePath();
            info.size = (sourcePath != null ? new File(sourcePath).length() : 0)
                    + app.getDataSize() + app.getCacheSize();
            apps.add(info);
        }
        AppInfo blank = new AppInfo();
        blank.packageName = "";
        apps.add(blank);
        return apps;
    }

    /**
     * loadAppList of the user's apps on a background thread, handed to callback.
     */
    public void loadAppListAsync(final LoadCallback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                callback.onAppsLoaded(loadAppList(context, context.getPackageManager(), false));
            }
        });
    }

    private synchronized String getLabel(PackageManager pm, ApplicationInfo applicationInfo) {
        String label = labels.get(applicationInfo.packageName);
        if (label == null) {
            label = String.valueOf(applicationInfo.loadLabel(pm));
            labels.put(applicationInfo.packageName, label);
        }
        return label;
    }
}
