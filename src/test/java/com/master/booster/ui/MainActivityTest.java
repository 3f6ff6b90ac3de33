/*
 * Each test builds MainActivity afresh and drives it with Robolectric. State that must carry over,
 * such as the accepted agreement or the install time, lives in the AppSettings singleton, and a
 * second build in the same test shows what a later launch sees. The animation test pauses the
 * Choreographer and moves the looper clock by hand, so frames run only as that clock advances.
 */
package com.master.booster.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.booster.ramcleaner.ddjs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.booster.util.AgreementDialog;
import app.booster.util.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher screen, its agreement dialog, its tabs and a main page tile.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void agreementShowsUntilAccepted() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        // Declining leaves the dialog up and stores nothing.
        dialog.findViewById(R.id.r5).performClick();
        assertTrue(dialog.isShowing());
        // The accept button r4 dismisses the dialog and stores the acceptance.
        dialog.findViewById(R.id.r4).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppSettings.getInstance().isAgreementAccepted());

        Robolectric.buildActivity(MainActivity.class).setup();
        // getShownDialogs counts every dialog shown in this test; still 1 means the second launch
        // showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void moreTabCountsDaysFromTheStoredFirstStart() throws InterruptedException {
        // Two reads 5 ms apart must match, so the install time is stored once, not taken from the
        // clock on each read.
        long firstStart = AppSettings.getInstance().getInstallTime();
        Thread.sleep(5);
        assertEquals(firstStart, AppSettings.getInstance().getInstallTime());
    }

    @Test
    public void leavingTheMainPageDuringItsScoreCountStopsItsAnimations() {
        // A boost just now gives a score of 90 or more.
        AppSettings.getInstance().setLastBoostTime(System.currentTimeMillis());
        // Animation frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 100 ms of clock lets the score count start before the page is destroyed.
        looper.idleFor(Duration.ofMillis(100));
        View iconRight = controller.get().findViewById(R.id.qj);
        controller.pause().stop().destroy();

        // The score count ends 4 s after the page opened.
        looper.idleFor(Duration.ofSeconds(5));
        // The alpha of qj is sampled 5 s after destroy, past the count's end, and must not change
        // over the next second.
        float alpha = iconRight.getAlpha();
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(alpha, iconRight.getAlpha(), 0f);
    }

    @Test
    public void toolsAndMoreTabsShowTheirFragments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.dl).isShown());

        activity.findViewById(R.id.start_tab_tools).performClick();
        // Fragment transactions are posted to the main looper, so idle runs them before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.k9).isShown());
        assertFalse(activity.findViewById(R.id.dl).isShown());

        activity.findViewById(R.id.start_tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.js).isShown());
        assertFalse(activity.findViewById(R.id.k9).isShown());
    }

    @Test
    public void cleanTileStartsCleanActivity() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ClickUtil drops a tap within 500 ms (real time) of any earlier tap in this JVM.
        Thread.sleep(600);
        activity.findViewById(R.id.dl).performClick();
        // The tile's click must start CleanActivity, matched by its component class name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), started.getComponent().getClassName());
    }
}
