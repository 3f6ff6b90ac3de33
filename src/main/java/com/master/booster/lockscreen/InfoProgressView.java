/*
 * Custom view that draws a round badge. It draws two faint outline rings, then either a 56dp disc
 * whose lower part holds a sine wave in the current color, or a plain faint disc when that color
 * is 0, plus a light overlay while pressed. The setters only store values and post an invalidate.
 * onSizeChanged fixes the center and radius from the view size, and startAnimation moves phase, so
 * each redraw recomputes the wave shifted sideways. color starts at 0, so the plain disc is drawn
 * until a nonzero color is set.
 */
package com.master.booster.lockscreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.AppConfig;
import app.booster.util.DimenUtil;

public class InfoProgressView extends View {
    private Paint paint;
    private int strokeWidth;
    private int progress;
    private float sweepAngle;
    private RectF arcBounds;
    private int secondaryColor;
    private boolean highlighted;

    private int centerX;
    private int centerY;
    private float radius;
    private Context context;
    private int color;
    private double value;
    private float[] wavePoints;
    private int waveStep;
    private float baselineRatio = 0.4f;

    /**
     * Sideways wave shift in radians; startAnimation moves it from 0 to 20, and it is read
     * whenever wavePoints is rebuilt.
     */
    private int phase = 0;

    public InfoProgressView(Context context) {
        this(context, null);
    }

    public InfoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        strokeWidth = DimenUtil.dpToPx(context, 2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        arcBounds = new RectF();
    }

    private void drawRing(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        paint.setColor(getResources().getColor(R.color.c5));
        // Alpha values are out of 255: 33 (about 13%) for the 26dp ring here, and 25 (about 10%)
        // for the 28dp ring below.
        paint.setAlpha(33);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimenUtil.dpToPx(context, 2));
        Paint wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);

        wavePaint.setColor(color);
        if (AppConfig.DEBUG) {
            Log.d(InfoProgressView.class.getSimpleName(), "getWidth:" + getWidth());
        }
        canvas.drawCircle(centerX,
                centerY,
                DimenUtil.dpToPx(context, 26),
                paint);

        paint.setAlpha(25);
        canvas.drawCircle(centerX,
                centerY,
                DimenUtil.dpToPx(context, 28),
                paint);

        if (color != 0) {
            // The points and the bitmap are rebuilt on every draw, so the current phase reaches
            // the picture.
            computeWavePoints();
            Bitmap bitmap = Bitmap.createBitmap(DimenUtil.dpToPx(context, 56), DimenUtil.dpToPx(context, 56), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);

            Paint discPaint = new Paint();
            discPaint.setAntiAlias(true);
            discPaint.setColor(getResources().getColor(R.color.c5));
            // The disc drawn at alpha 191 is the destination for SRC_IN. Each wave line keeps only
            // pixels where the disc exists and takes on its alpha, so the wave shows at about 75%
            // opacity inside the disc and nothing shows outside it. The disc above the wave stays
            // in the c5 color.
            discPaint.setAlpha(191);
            c.drawCircle(centerX,
                    centerY,
                    DimenUtil.dpToPx(context, 26),
                    discPaint);

            canvas.save();
            wavePaint.setStrokeWidth(4);
            wavePaint.setStyle(Paint.Style.FILL);
            wavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // fill the circle with the wave by drawing vertical lines clipped to it
            for (int i = 0; i < DimenUtil.dpToPx(context, 56); i++) {
                c.drawLine(i, wavePoints[i], i, DimenUtil.dpToPx(context, 56), wavePaint);
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            // With color 0, the disc is a flat c5 fill at alpha 51, about 20%.
            Paint discPaint = new Paint();
            discPaint.setAntiAlias(true);
            discPaint.setColor(getResources().getColor(R.color.c5));
            discPaint.setAlpha(51);
            canvas.drawCircle(centerX,
                    centerY,
                    DimenUtil.dpToPx(context, 26),
                    discPaint);
        }

        if (highlighted) {
            paint.setStyle(Paint.Style.FILL);
            // Pressed overlay: white at alpha 0x1F (31 of 255, about 12%) over the full radius.
            paint.setColor(0x1FFFFFFF);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    /**
     * There is one sample per pixel column across the 56dp square. waveStep, one twentieth of the
     * width, is the wave height, and the baseline sits at 40% (baselineRatio). With a width of 168px,
     * the step is 8 and the baseline is 67.
     */
    private void computeWavePoints() {
        wavePoints = new float[DimenUtil.dpToPx(context, 56)];
        waveStep = DimenUtil.dpToPx(context, 56) / 20;
        for (int i = 0; i < DimenUtil.dpToPx(context, 56); i++) {
            wavePoints[i] = waveY(i, waveStep, phase, (int) (DimenUtil.dpToPx(context, 56) * baselineRatio));
        }
    }

    public void startAnimation() {
        // Runs once over 5000 ms, so phase climbs from 0 to 20 radians (about three full periods
        // of shift) and then stays at 20.
        ValueAnimator va = ValueAnimator.ofInt(0, 20);
        va.setDuration(1000 * 5);
        va.setTarget(phase);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (int) animation.getAnimatedValue();
                invalidate();
            }

        });
        va.start();
    }

    private float waveY(int x, int waveStep, int phase, int waveFixed) {
        // One full sine period spans the 56dp width, and phase is added in radians. With the 168px
        // example, x = 42 and phase 0 give sin(π/2)·8 + 67 = 75, and y ranges from 59 to 75, where
        // a larger y is lower on screen.
        return (float) Math.sin((float) (2 * Math.PI) / DimenUtil.dpToPx(context, 56) * x + phase) * waveStep + waveFixed;
    }

    public void setProgress(int progress, int secondaryColor, int color) {
        // Clamps to 0, to 1..97, or to exactly 100: 150 → 100, 99 → 97, 50 → 50, -5 → 0. The
        // values 98 and 99 never survive.
        if (progress > 0) {
            if (progress >= 100) {
                progress = 100;
            } else if (progress <= 1) {
                progress = 1;
            } else if (progress >= 97) {
                progress = 97;
            }
        } else {
            progress = 0;
        }

        this.progress = progress;
        // Converts percent to degrees: 50 gives 180 and 100 gives 360.
        sweepAngle = this.progress * 3.6f;
        this.secondaryColor = secondaryColor;
        this.color = color;
        postInvalidate();
    }

    public void setColor(int color) {
        this.color = color;
        postInvalidate();
    }

    public void setValue(double value) {
        this.value = value;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRing(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square side becomes min(w, h). The arc box is inset by half the stroke plus 3dp.
        // With w = 168, a 6px stroke (offset 3) and a 3dp inset of 9px, the box spans 12 to 156,
        // the center is (84, 84) and the radius is 81.
        int offset = strokeWidth >> 1;
        if (w > h) {
            w = h;
        }
        arcBounds.left = offset + DimenUtil.dpToPx(context, 3);
        arcBounds.top = offset + DimenUtil.dpToPx(context, 3);
        arcBounds.right = w - offset - DimenUtil.dpToPx(context, 3);
        arcBounds.bottom = w - offset - DimenUtil.dpToPx(context, 3);
        // Both center coordinates use the square side, so in a non-square view the circle sits at
        // the top-left.
        centerX = w >> 1;
        centerY = w >> 1;
        radius = w / 2 - offset;
        computeWavePoints();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A redraw on ACTION_DOWN is requested only when the default handling consumes the event;
        // otherwise false lets the event go to the parent.
        if (super.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                invalidate();
            }
            return true;
        }
        return false;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // highlighted mirrors the pressed state, so drawRing adds or drops the overlay on the next
        // draw.
        highlighted = pressed;
        invalidate();
    }
}
