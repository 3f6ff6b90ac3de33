/*
 * Drives the device-status report end to end under Robolectric. It fixes the memory figures and
 * build fields that the report reads, then opens the report from the More tab the way a user
 * would. It checks the formatted memory, device and Android lines, and that the two
 * camera-dependent views stay hidden.
 */
package com.master.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.booster.ramcleaner.ddjs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * Device status (job 8): More tab > device status row opens the report, filled from the
 * ActivityManager memory info and the build.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceStatusActivityTest {

    @Test
    public void moreTabRowOpensReport() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4000000000L;
        memoryInfo.availMem = 1500000000L;
        // The ActivityManager shadow hands this MemoryInfo to the report: 4,000,000,000 total less
        // 1,500,000,000 available gives 2,500,000,000 used.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Phone 9");
        ShadowBuild.setVersionRelease("15");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_tab_more).performClick();
        // Idling runs the tab switch posted to the main looper, so the More page and its js row
        // exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.js).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDeviceStatusActivity.class.getName(), intent.getComponent().getClassName());

        // The report is built here from the captured intent, since Robolectric only records
        // started activities and does not launch them.
        MyDeviceStatusActivity activity = Robolectric.buildActivity(MyDeviceStatusActivity.class, intent).setup().get();
        // The expected sizes match binary gigabytes shown to one decimal: 2,500,000,000 /
        // 1,073,741,824 ≈ 2.33 and 4,000,000,000 / 1,073,741,824 ≈ 3.73.
        shadowOf(Looper.getMainLooper()).idle();
        // 2,500,000,000 used of 4,000,000,000 bytes.
        assertEquals(activity.getString(R.string.f7, "2.3GB", "3.7GB"), text(activity, R.id.lt));
        // The expected text has the manufacturer in capitals, unlike the "Acme" set above.
        assertEquals("ACME Phone 9", text(activity, R.id.ld));
        assertEquals("Android 15", text(activity, R.id.b5));
        // No camera permission was granted.
        assertEquals(View.GONE, activity.findViewById(R.id.bz).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gs).getVisibility());
    }

    private static String text(MyDeviceStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
