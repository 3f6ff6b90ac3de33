package app.booster.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Process;

import com.master.booster.BoostApplication;

import java.util.ArrayList;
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

    private synchronized String getLabel(PackageManager pm, ApplicationInfo applicationInfo) {
        String label = labels.get(applicationInfo.packageName);
        if (label == null) {
            label = String.valueOf(applicationInfo.loadLabel(pm));
            labels.put(applicationInfo.packageName, label);
        }
        return label;
    }
}
