package com.master.booster.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.FontUtil;

/**
 * A TextView that applies a custom font type and can switch its text size depending on
 * whether the text fits the available width.
 */
public class FontTextView extends TextView {

    private int fontType = -1; //type of font for TextView

    /**
     * These defaults are in pixels, matching getDimensionPixelSize and the COMPLEX_UNIT_PX used in
     * fitTextToWidth.
     */
    private int minTextSize = 50;
    private int maxTextSize = 70;

    /* Adjust the text size to the view width if enabled. */
    private boolean autoFit = false;
    private boolean forceFont = false;
    private TextPaint measurePaint;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Without attributes, no font is applied and autoFit stays off.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        int fontType = ta.getInt(R.styleable.FontTextView_fontType, FontUtil.TYPE_FJALLA_ONE);
        autoFit = ta.getBoolean(R.styleable.FontTextView_autoFit, autoFit);
        minTextSize = ta.getDimensionPixelSize(R.styleable.FontTextView_minTextSize, minTextSize);
        maxTextSize = ta.getDimensionPixelSize(R.styleable.FontTextView_maxTextSize, maxTextSize);
        forceFont = ta.getBoolean(R.styleable.FontTextView_forceFont, false);
        ta.recycle();
        // forceFont is read before this call, so the support check in setFontType sees it.
        setFontType(fontType);
    }

    /**
     * Sets the typeface for the given font type, unless fonts are not supported and not forced.
     * @param fontType font family
     */

    public void setFontType(int fontType) {
        if (fontType == this.fontType) {
            return;
        }
        // Unless forceFont is set, nothing changes on a context where FontUtil reports fonts as
        // unsupported.
        if (!forceFont) {
            if (!FontUtil.isSupported(getContext())) return;
        }
        Typeface tf = FontUtil.getTypeface(fontType);
        if (tf != null) {
            this.fontType = fontType;
            setIncludeFontPadding(false);
            this.setTypeface(tf);
        }
    }

    public int getFontType() {
        return fontType;
    }


    /**
     * The text is measured at maxTextSize against the width left after padding. It gets
     * minTextSize if it reaches that width, and maxTextSize otherwise. A content width of 0 or
     * less leaves the size unchanged.
     */
    private void fitTextToWidth(String text, int width) {
        width -= getPaddingLeft();
        width -= getPaddingRight();
        if (width <= 0) return;
        int targetTextSize = maxTextSize;
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        }
        // The measuring paint copies the current paint, so the typeface and style match what is
        // drawn.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(targetTextSize);

        float textSize;
        if (measurePaint.measureText(text) >= width) {
            textSize = minTextSize;
        } else {
            textSize = maxTextSize;
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        if (autoFit && length() > 0) {
            fitTextToWidth(text.toString(), getWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real width change triggers a refit.
        if (w != oldw && autoFit && length() > 0) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoFit && length() > 0) {
            int width = getMeasuredWidth();
            fitTextToWidth(getText().toString(), width);
        }
    }
}
