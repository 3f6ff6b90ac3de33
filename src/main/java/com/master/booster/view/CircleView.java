/*
 * Draws two shapes around one centre. The first is a ring whose radius in dp and stroke opacity
 * come from setters that ObjectAnimator can drive. The second is a fixed 120 dp progress arc whose
 * sweep starts at the top. Each setter stores its value and calls invalidate, so onDraw always
 * reads the latest of all three.
 */
package com.master.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan screen's circle: a pulsing ring (radius in dp, line alpha 0..1, both driven by
 * ObjectAnimators) and an arc of the scan's progress (sweep angle in degrees from the top).
 */
public class CircleView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int radius;
    /**
     * Stroke opacity from 0 to 1; onDraw scales it to 0..255, so 0.5 gives 127.
     */
    private float lineAlpha = 1f;
    private float sweepAngle;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp and turned into pixels with the display density: 2 dp at
        // density 3 is 6 px.
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setColor(Color.WHITE);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setLineAlpha(float lineAlpha) {
        this.lineAlpha = lineAlpha;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringPaint.setAlpha((int) (255 * lineAlpha));
        canvas.drawCircle(cx, cy, radius * density, ringPaint);
        // The progress arc stays inside the smallest ring.
        float arcRadius = 120 * density;
        arcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        // -90 degrees is the top, because Android angles start at three o'clock and run clockwise;
        // a sweep of 180 draws the right half down to the bottom.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);
    }
}
