package app.booster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The /proc and /sys readings behind the device status screen, fed from files.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String text) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void cpuNameIsFirstModelNameOnX86() throws IOException {
        Map<String, String> info = DeviceInfoManager.parseCpuInfo(write(
                "processor\t: 0\nmodel name\t: Intel(R) Core(TM) i5\nflags\t\t: fpu vme\n\n"
                        + "processor\t: 1\nmodel name\t: Other\n"));
        assertEquals("Intel(R) Core(TM) i5", info.get("cpu_name"));
        assertFalse(info.containsKey("cpu_hardware"));
    }

    @Test
    public void armCpuInfoGivesProcessorAndHardware() throws IOException {
        Map<String, String> info = DeviceInfoManager.parseCpuInfo(write(
                "Processor\t: AArch64 Processor rev 4 (aarch64)\nprocessor\t: 0\nBogoMIPS\t: 38.40\n"
                        + "CPU implementer\t: 0x51\n\nHardware\t: Qualcomm Technologies, Inc SDM660\n"));
        assertEquals("AArch64 Processor rev 4 (aarch64)", info.get("cpu_name"));
        assertEquals("Qualcomm Technologies, Inc SDM660", info.get("cpu_hardware"));
    }

    @Test
    public void frequencyInKhzIsShownInGhzOrMhz() throws IOException {
        assertEquals("1.80GHz", DeviceInfoManager.readFrequency(write("1800000\n")));
        assertEquals("960MHz", DeviceInfoManager.readFrequency(write("960000\n")));
    }

    @Test
    public void cpuUsageCountsIowaitAsIdleAndSkipsGuest() throws IOException {
        // user nice system idle iowait irq softirq steal guest guest_nice
        long[] first = CpuMonitor.readStat(write("cpu  100 0 100 700 100 0 0 0 50 0\ncpu0 1 2 3 4 5\n"));
        long[] second = CpuMonitor.readStat(write("cpu  200 0 200 1000 100 0 0 0 90 0\n"));
        // 500 jiffies passed, 300 of them idle.
        assertEquals(0.4f, CpuMonitor.usageRatio(first, second), 0.0001f);
    }
}
