package com.master.booster.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.booster.ramcleaner.ddjs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScratchBoostTest {
    static String f(Object o, String n) throws Exception { java.lang.reflect.Field fl = o.getClass().getDeclaredField(n); fl.setAccessible(true); Object v = fl.get(o); return n + "=" + v + " "; }
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MemBoostActivityTest.givenTwoRunningApps();
        System.out.println("STEP0 last=" + app.booster.util.AppSettings.getInstance().getLastScanTime() + " now=" + System.currentTimeMillis() + " apps=" + app.booster.util.AppManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getRunningApps(org.robolectric.RuntimeEnvironment.getApplication()).size());
        System.out.println("MEM " + java.util.Arrays.toString(app.booster.util.ProcessCleaner.getMemoryInfo()) + app.booster.util.AppSettings.getInstance().getWhitelist());
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> { System.out.println("UNCAUGHT " + e); e.printStackTrace(System.out); });
        Activity a = Robolectric.buildActivity(MemBoostActivity.class).setup().get();
        ListView list = a.findViewById(R.id.iz);
        for (int i = 0; i < 40; i++) {
            long t = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            System.out.println("STEP " + i + " ms=" + (System.nanoTime() - t) / 1000000 + " children=" + list.getChildCount() + " count=" + list.getAdapter().getCount()
                    + " shown=" + list.isShown() + " mf=" + a.findViewById(R.id.mf).getVisibility() + " cb=" + a.findViewById(R.id.cb).getVisibility() + " jd=" + a.findViewById(R.id.jd).getVisibility() + " ll=" + a.findViewById(R.id.ll).getVisibility() + " cx=" + a.findViewById(R.id.cx).isEnabled() + " f=" + f(a, "appInfos") + f(a, "needScan") + f(a, "selectedPackages") + " adapter=" + list.getAdapter() + " " + f(a, "adapter"));
            if (i == 25) a.findViewById(R.id.cx).performClick();
        }
    }
}
