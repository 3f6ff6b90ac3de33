package app.booster.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU usage from two readings of the "cpu" line of /proc/stat taken a short time apart.
 */
public class CpuMonitor {
    private static final File STAT = new File("/proc/stat");
    private static final long INTERVAL_MS = 200;
    private static CpuMonitor instance;

    public static synchronized CpuMonitor getInstance() {
        if (instance == null) {
            instance = new CpuMonitor();
        }
        return instance;
    }

    /**
     * The busy share of CPU time between the readings, from 0 to 1; 0 when /proc/stat is
     * unreadable (as it is to apps from Android 8 on).
     */
    public float getUsageRatio() {
        long[] first = readStat(STAT);
        if (first == null) {
            return 0;
        }
        try {
            Thread.sleep(INTERVAL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return usageRatio(first, readStat(STAT));
    }

    /**
     * Idle (idle plus iowait) and total jiffies of the first line, or null when the file cannot
     * be read. The total stops at steal: guest time is already counted in user and nice.
     */
    static long[] readStat(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length && i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            return new long[]{Long.parseLong(fields[4]) + Long.parseLong(fields[5]), total};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static float usageRatio(long[] first, long[] second) {
        if (second == null || second[1] <= first[1]) {
            return 0;
        }
        long idle = second[0] - first[0];
        long total = second[1] - first[1];
        return (float) (total - idle) / total;
    }
}
