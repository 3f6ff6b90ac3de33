/*
 * Compound view that inflates a layout with hour and minute text views, turns a number of seconds
 * into hours and minutes for them, and forwards taps on itself to the public clickListener.
 */
package com.master.booster.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

public class DigitalTimeDisplay extends LinearLayout implements View.OnClickListener {
    private TextView hourView;
    private TextView hourUnitView;
    private TextView minuteView;
    private TextView minuteUnitView;

    public View.OnClickListener clickListener;

    public DigitalTimeDisplay(Context context) {
        super(context);
        initViews(context);
    }

    public DigitalTimeDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DigitalTimeDisplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(getContext(), R.layout.bv, this);
        hourView = (TextView) findViewById(R.id.fr);
        hourUnitView = (TextView) findViewById(R.id.fs);
        minuteView = (TextView) findViewById(R.id.ft);
        minuteUnitView = (TextView) findViewById(R.id.fu);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Makes the whole view the tap target so that onClick can forward taps.
        setOnClickListener(this);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The listener receives this display, not the inner view; when no listener is set, the
            // tap is dropped.
            clickListener.onClick(this);
        }
    }

    public void setTime(int time) {
        int hour = 0;
        int minute = 0;
        // Seconds left over after whole minutes are dropped: 3725 becomes 1 h and 2 min (3725 -
        // 3600 = 125, and 125 / 60 = 2). Zero or negative input shows 0 and 0.
        if (time >= 3600) {
            hour = time / 3600;
            time -= hour * 3600;
        }

        if (time >= 60) {
            minute = time / 60;
        }

        setValues(hour, minute);
    }

    public void setValues(int hour, int minute) {
        // Hours are capped at 999, and from 100 hours upward the minutes show 0, so 150 h 30 min
        // displays as 150 and 0.
        int hourV = hour <= 999 ? hour : 999;
        int minuteV = (hour >= 100) ? 0 : minute;
        hourView.setText(String.valueOf(hourV));
        minuteView.setText(String.valueOf(minuteV));
    }
}
