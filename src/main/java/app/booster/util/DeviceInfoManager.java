package app.booster.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Facts about the device for the status screen: memory from ActivityManager, external storage
 * sizes, the CPU from /proc/cpuinfo and its cpufreq files, root state and system features.
 */
public class DeviceInfoManager {
    private static final String CPU_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
    /** The system features of hasFeature ids 1 to 7. */
    private static final String[] FEATURES = {PackageManager.FEATURE_BLUETOOTH,
            PackageManager.FEATURE_NFC, PackageManager.FEATURE_LOCATION_GPS,
            PackageManager.FEATURE_WIFI, PackageManager.FEATURE_CAMERA_FLASH,
            PackageManager.FEATURE_SENSOR_COMPASS, PackageManager.FEATURE_FINGERPRINT};
    private static DeviceInfoManager instance;
    private Context context;

    /** The one manager, reading through the given context's application from now on. */
    public static synchronized DeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public long getTotalMemory() {
        return getMemoryInfo().totalMem;
    }

    public long getAvailableMemory() {
        return getMemoryInfo().availMem;
    }

    /** The used share of memory, from 0 to 1. */
    public float getMemoryUsageRatio() {
        ActivityManager.MemoryInfo info = getMemoryInfo();
        return (float) (info.totalMem - info.availMem) / info.totalMem;
    }

    /** Total, available and used bytes of external storage, in that order. */
    public long[] getStorageSizes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = statFs.getTotalBytes();
        long available = statFs.getAvailableBytes();
        return new long[]{total, available, total - available};
    }

    /** cpu_name, cpu_hardware (absent when /proc/cpuinfo names none) and cpu_cores. */
    public Map<String, String> getCpuInfo() {
        Map<String, String> info = parseCpuInfo(new File("/proc/cpuinfo"));
        info.put("cpu_cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
        return info;
    }

    /**
     * The name is the first "model name" (x86) or "Processor" (older ARM kernels) line, the
     * hardware the "Hardware" line. An unreadable file gives an empty map.
     */
    static Map<String, String> parseCpuInfo(File file) {
        Map<String, String> info = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if ((key.equals("model name") || key.equals("Processor")) && !info.containsKey("cpu_name")) {
                    info.put("cpu_name", value);
                } else if (key.equals("Hardware")) {
                    info.put("cpu_hardware", value);
                }
            }
        } catch (IOException e) {
            Logger.e("DeviceInfoManager", "cpuinfo: " + e);
        }
        return info;
    }

    /** The instruction sets the CPU runs, such as "arm64-v8a,armeabi-v7a". */
    public String getCpuDetail() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public String getMaxFrequency() {
        return readFrequency(new File(CPU_FREQ_DIR + "cpuinfo_max_freq"));
    }

    public String getMinFrequency() {
        return readFrequency(new File(CPU_FREQ_DIR + "cpuinfo_min_freq"));
    }

    /**
     * The file holds kHz: 1800000 gives "1.80GHz", 960000 gives "960MHz". An unreadable file
     * gives "".
     */
    static String readFrequency(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            long khz = Long.parseLong(reader.readLine().trim());
            if (khz >= 1000000) {
                return String.format(Locale.ENGLISH, "%.2fGHz", khz / 1000000f);
            }
            return khz / 1000 + "MHz";
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** True when an su binary is in one of the usual places. */
    public boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the touch screen tracks more than one finger. */
    public boolean hasScreenFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /** Ids 1 to 7: Bluetooth, NFC, GPS, Wi-Fi, camera flash, compass, fingerprint. */
    public boolean hasFeature(int id) {
        return context.getPackageManager().hasSystemFeature(FEATURES[id - 1]);
    }
}
