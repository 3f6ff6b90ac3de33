/*
 * Draws a stroked arc and, while pressed, a faint filled disc, using one paint whose style and
 * alpha are switched inside onDraw. Each setter stores a value and invalidates, so animators can
 * drive the colour, start and sweep. Becoming visible again clears the pressed flag.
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
 * The main page's score arc: an arc from startAngle over sweepAngle degrees in the score colour
 * (ObjectAnimator animates both through their setters), and a filled disc while pressed. The
 * pressed look clears when the page is shown again.
 */
public class MainpageAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int radarColor = Color.WHITE;
    /**
     * 270 degrees is the top in Android's clockwise-from-three-o'clock angles.
     */
    private float startAngle = 270;
    private float sweepAngle;
    private boolean isPressed;

    public MainpageAnimationView(Context context) {
        this(context, null);
    }

    public MainpageAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setRadarColor(int color) {
        radarColor = color;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setIsPressed(boolean pressed) {
        isPressed = pressed;
        invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only the VISIBLE case resets, so a page that comes back into view after a press no
        // longer shows the filled disc.
        if (visibility == VISIBLE) {
            setIsPressed(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Insetting by the whole stroke width keeps the centred stroke inside the view, with half
        // a stroke to spare.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(radarColor);
        if (isPressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(60);
            canvas.drawOval(bounds, paint);
            // Alpha is restored because the arc below uses the same paint; left at 60, the arc
            // would be drawn faint too.
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }
}
