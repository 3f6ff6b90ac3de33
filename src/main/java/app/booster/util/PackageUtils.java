package app.booster.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.master.booster.BoostApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * What AppInfo2 asks the package manager: a package's enabled state, its PackageInfo (with
 * signatures), its icon, and labels remembered by package name.
 */
public class PackageUtils {
    private static final Map<String, String> labels = new HashMap<>();
    private static final Provider provider = new Provider();

    private static PackageManager pm() {
        return BoostApplication.getInstance().getPackageManager();
    }

    /**
     * The package's enabled setting (PackageManager.COMPONENT_ENABLED_STATE_*); -1 when the
     * package is not installed.
     */
    public static int getEnabledSetting(String packageName) {
        try {
            return pm().getApplicationEnabledSetting(packageName);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    public static Provider getProvider() {
        return provider;
    }

    /**
     * The app's icon, or the default icon when its PackageInfo cannot be had.
     */
    public static Drawable loadIcon(AppInfo2 app) {
        PackageInfo info = app.getPackageInfo();
        if (info == null || info.applicationInfo == null) {
            return pm().getDefaultActivityIcon();
        }
        return info.applicationInfo.loadIcon(pm());
    }

    /**
     * The label saved for the package, or its package name.
     */
    public static String loadLabel(AppInfo2 app) {
        synchronized (labels) {
            String label = labels.get(app.packageName);
            return label != null ? label : app.packageName;
        }
    }

    public static void saveLabel(String packageName, String label) {
        synchronized (labels) {
            labels.put(packageName, label);
        }
    }

    /**
     * Fetches PackageInfo from the package manager.
     */
    public static class Provider {
        /**
         * The package's PackageInfo with its signatures; null when it is not installed.
         */
        public PackageInfo getPackageInfo(String packageName) {
            try {
                return pm().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
