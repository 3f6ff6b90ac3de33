package app.booster.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.master.booster.BoostApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The CPU temperature in degrees Celsius: a CPU thermal zone under /sys/class/thermal where the
 * device lets the app read one, else the battery temperature from the sticky battery broadcast.
 */
public class TempManager {
    private static TempManager instance;
    private File thermalDir = new File("/sys/class/thermal");

    public static synchronized TempManager get() {
        if (instance == null) {
            instance = new TempManager();
        }
        return instance;
    }

    public double getCpuTemp() {
        double temp = getThermalZoneTemp();
        return temp > 0 ? temp : getBatteryTemp();
    }

    /**
     * How much hotter the CPU runs than the battery, the heat a cool can take off; 0 where only
     * the battery can be read.
     */
    public double getTempDelta() {
        double temp = getThermalZoneTemp();
        return temp > 0 ? Math.max(0, temp - getBatteryTemp()) : 0;
    }

    private double getBatteryTemp() {
        Intent battery = BoostApplication.getInstance().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        // The broadcast gives tenths of a degree.
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }

    /** A zone whose type names the CPU; 0 when none can be read. */
    private double getThermalZoneTemp() {
        File[] zones = thermalDir.listFiles();
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            String temp = readLine(new File(zone, "temp"));
            if (type == null || temp == null || !type.toLowerCase().contains("cpu")) {
                continue;
            }
            try {
                double value = Double.parseDouble(temp);
                // Most kernels give millidegrees, some whole degrees.
                return value > 1000 ? value / 1000 : value;
            } catch (NumberFormatException e) {
                // an unreadable zone is skipped
            }
        }
        return 0;
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
