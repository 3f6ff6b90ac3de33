/*
 * Draws a 270 degree gauge track and a white arc over the used share of it. When a positive size
 * in KB has been set, that size is written below the ring, formatted by FormatUtil. Each setter
 * stores its value and invalidates.
 */
package com.master.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.booster.util.DimenUtil;
import app.booster.util.FormatUtil;

/**
 * The memory gauge of the boost screen: a ring filled by the used percent, with the cleanable size
 * written under it once it is known.
 */
public class MemoryLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent;
    private int memorySize;

    public MemoryLayout(Context context) {
        this(context, null);
    }

    public MemoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DimenUtil.dpToPx(context, 6));
        paint.setTextSize(DimenUtil.dpToPx(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMemUsage(int percent) {
        this.percent = percent;
        invalidate();
    }

    /** The cleanable memory in KB. */
    public void setMemorySize(int kb) {
        this.memorySize = kb;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x55FFFFFF);
        // Starting at 135 degrees and sweeping 270 leaves a 90 degree gap at the bottom, where the
        // size text sits.
        canvas.drawArc(bounds, 135, 270, false, paint);
        paint.setColor(Color.WHITE);
        // The percent is clamped to 0..100 first: 50 gives 270 * 50 / 100 = 135 degrees, 150 draws
        // the full 270, and -5 draws nothing.
        canvas.drawArc(bounds, 135, 270 * Math.max(0, Math.min(percent, 100)) / 100f, false, paint);
        // A size of 0 or less is treated as not yet known, so no text is drawn.
        if (memorySize > 0) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(FormatUtil.formatSizeKb(memorySize), getWidth() / 2f, getHeight() - inset, paint);
        }
    }
}
