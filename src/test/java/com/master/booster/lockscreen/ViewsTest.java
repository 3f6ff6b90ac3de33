package com.master.booster.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;
import com.master.booster.ui.FontTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.booster.util.FontUtil;

/**
 * The views no screen uses yet: lock screen time and info ring, and FontTextView from XML attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void digitalTimeDisplayShowsHoursAndMinutes() {
        DigitalTimeDisplay view = new DigitalTimeDisplay(context);
        view.setTime(3725);
        assertEquals("1", text(view, R.id.fr));
        assertEquals("2", text(view, R.id.ft));
        view.setValues(1200, 5);
        assertEquals("999", text(view, R.id.fr));
        assertEquals("0", text(view, R.id.ft));
    }

    @Test
    public void infoCycleViewShowsTitlePercentAndExtraText() {
        InfoCycleView view = new InfoCycleView(context);
        // What the inflater calls when the view sits in a layout.
        view.onFinishInflate();
        view.setInfoTitle("RAM");
        view.setPercentText("45%", 0);
        assertEquals("RAM", text(view, R.id.ik));
        assertEquals("45%", text(view, R.id.ij));
        assertEquals(View.GONE, view.findViewById(R.id.p4).getVisibility());
        view.setExtraText("1.2 GB");
        assertEquals("1.2 GB", text(view, R.id.p5));
        assertEquals(View.VISIBLE, view.findViewById(R.id.p4).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ij).getVisibility());
    }

    @Test
    public void infoRingTapReachesItsClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        InfoProgressView ring = new InfoProgressView(activity);
        parent.addView(ring, 100, 100);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        final boolean[] clicked = {false};
        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
    }

    @Test
    public void fontTextViewTakesFontTypeFromXml() {
        FontTextView view = new FontTextView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fontType, "number").build());
        assertSame(FontUtil.getTypeface(FontUtil.TYPE_NUMBER), view.getTypeface());
        assertEquals(FontUtil.TYPE_NUMBER, view.getFontType());
    }

    @Test
    public void autoFitFontTextViewShrinksOnlyTextTooWideForIt() {
        FontTextView view = new FontTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.autoFit, "true").addAttribute(R.attr.minTextSize, "10px")
                .addAttribute(R.attr.maxTextSize, "40px").build());
        view.setText("a");
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(40f, view.getTextSize(), 0f);
        view.setText(new String(new char[400]).replace('\0', 'w'));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(10f, view.getTextSize(), 0f);
    }
}
