package com.master.booster.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The junk list's top band: the size found (number and unit) over a label. It lies over the
 * list's header and moves up with it as the list scrolls.
 */
public class MainTopLayout extends LinearLayout {
    private final TextView sizeView;
    private final TextView unitView;
    private final TextView labelView;

    public MainTopLayout(Context context) {
        this(context, null);
    }

    public MainTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout sizeRow = new LinearLayout(context);
        sizeRow.setGravity(Gravity.BOTTOM);
        sizeView = newText(context, 48);
        unitView = newText(context, 18);
        sizeRow.addView(sizeView);
        sizeRow.addView(unitView);
        addView(sizeRow);
        labelView = newText(context, 14);
        addView(labelView);
    }

    private static TextView newText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    /** scrollY: how far the list has scrolled; the band follows it up to the header's height. */
    public void updateScroll(int scrollY, int headerHeight) {
        setTranslationY(-Math.min(scrollY, headerHeight));
    }

    public void setSize(String size, String unit) {
        sizeView.setText(size);
        unitView.setText(unit);
    }

    /** size carries its unit; the label fades in to labelAlpha. */
    public void showResult(float labelAlpha, String size, String label) {
        setSize(size, "");
        labelView.setText(label);
        labelView.setAlpha(0f);
        labelView.animate().alpha(labelAlpha).setDuration(500).start();
    }
}
