/*
 * Draws three evenly spaced circles and a line from the centre to the rim at beamAngle, all in the
 * radar colour. startScan replaces any running animator with one that moves beamAngle from 0 to
 * 360 every 2000 ms, linearly and without end, invalidating on each frame. Detaching from the
 * window cancels it.
 */
package com.master.booster.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The main page's radar: three circles and a sweeping beam in the score colour. startScan turns
 * the beam until the view leaves the window.
 */
public class RadarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radarColor = Color.WHITE;
    private float beamAngle;
    private ValueAnimator scanAnimator;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setRadarColor(int color) {
        radarColor = color;
        invalidate();
    }

    public void startScan() {
        // Cancelling the previous animator first leaves a single animator updating beamAngle, so
        // repeated calls don't stack.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        scanAnimator = ValueAnimator.ofFloat(0, 360);
        scanAnimator.setDuration(2000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                beamAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scanAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The outer circle is pulled in by the stroke width so it is not clipped. For example, a
        // 200 px square at density 2 has a 4 px stroke and radius 96, so the circles fall at 32,
        // 64 and 96 px.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(radarColor);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, paint);
        }
        double rad = Math.toRadians(beamAngle);
        // Angle 0 points right and grows clockwise because screen y runs downward, so 90 points
        // straight down.
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), paint);
    }
}
