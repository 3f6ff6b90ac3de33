/*
 * Compound view that inflates a layout holding an InfoProgressView, a percent label, a title and
 * an extra text area that starts hidden. onFinishInflate looks these children up and gives the
 * percent label a number font from the assets. The progress setters forward to the
 * InfoProgressView only while percentView is set. setExtraText swaps the percent label for the
 * extra text until setPercentText shows the label again.
 */
package com.master.booster.lockscreen;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

public class InfoCycleView extends LinearLayout {
    private Context context;
    InfoProgressView progressView;
    TextView titleView;
    TextView percentView;
    RelativeLayout extraLayout;
    private boolean visible;

    public InfoCycleView(Context context) {
        this(context, null);
    }

    public InfoCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(getContext(), R.layout.bw, this);
    }

    private void hidePercent() {
        if (percentView != null) {
            percentView.setVisibility(INVISIBLE);
            percentView = null;
        }
    }

    public void setProgress(int progress, int secondaryColor, int color) {
        // percentView is null until onFinishInflate, so before then this setter and the next two
        // do nothing instead of throwing.
        if (percentView != null) {
            progressView.setProgress(progress, secondaryColor, color);
        }
    }

    public void setColor(int color) {
        if (percentView != null) {
            progressView.setColor(color);
        }
    }

    public void setValue(double value) {
        if (percentView != null) {
            progressView.setValue(value);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = (InfoProgressView) findViewById(R.id.ii);
        percentView = (TextView) findViewById(R.id.ij);
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "number.ttf");
        percentView.setTypeface(tf);
        titleView = (TextView) findViewById(R.id.ik);
        extraLayout = (RelativeLayout) findViewById(R.id.p4);
        extraLayout.setVisibility(View.GONE);
    }

    public void setInfoTitle(String title) {
        // titleView is also assigned in onFinishInflate; calling this earlier throws
        // NullPointerException.
        titleView.setText(title);
    }

    public void setPercentText(String percent, int color) {
        percentView.setVisibility(View.VISIBLE);
        percentView.setText(percent);
        percentView.setTextColor(color);
        // This is the TextView's own paint, so the 1px fill-and-stroke thickening stays on for any
        // later text.
        TextPaint paint = percentView.getPaint();
        paint.setStrokeWidth(1.0F);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setOnInfoCycleClickListener(OnClickListener onClickListener) {
        progressView.setOnClickListener(onClickListener);
        // setOnClickListener turns clicking on even when given null, so clickability is set
        // explicitly to match whether a listener was given.
        progressView.setClickable(onClickListener != null);
    }

    public void setExtraText(String text) {
        extraLayout.setVisibility(View.VISIBLE);
        TextView extraTextView = (TextView) findViewById(R.id.p5);
        // The font is loaded again from the assets on every call.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "number.ttf");
        extraTextView.setTypeface(tf);
        extraTextView.setText(text);
        percentView.setVisibility(View.GONE);
    }
}
