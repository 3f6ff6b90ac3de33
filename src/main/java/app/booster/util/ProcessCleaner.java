package app.booster.util;

import android.app.ActivityManager;
import android.content.Context;

import com.master.booster.BoostApplication;

import java.util.List;

/**
 * The device memory and the stopping of running apps for the boost screens.
 */
public class ProcessCleaner {

    /**
     * Used and total memory of the device, in KB.
     */
    public static int[] getMemoryInfo() {
        ActivityManager am = (ActivityManager) BoostApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return new int[]{(int) ((memoryInfo.totalMem - memoryInfo.availMem) / 1024),
                (int) (memoryInfo.totalMem / 1024)};
    }

    public static void cleanProcesses(Context context, List<String> packageNames) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String packageName : packageNames) {
            am.killBackgroundProcesses(packageName);
        }
    }
}
