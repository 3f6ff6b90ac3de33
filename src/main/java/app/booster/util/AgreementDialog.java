/*
 * Modal dialog that blocks use of the app until the user accepts the agreement. One button stores
 * acceptance in AppSettings and closes the dialog, while the other only shows a toast. Two
 * underlined links open pages in WebViewActivity. Touching outside does not cancel it, and back
 * must be pressed twice within two seconds to finish the host activity.
 */
package app.booster.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.booster.ramcleaner.ddjs.R;
import com.master.booster.ui.WebViewActivity;

public class AgreementDialog extends Dialog implements View.OnClickListener{
    private Activity activity;

    /**
     * Starts at -1 until the first back press, so the first press always takes the else branch,
     * since the current time minus -1 far exceeds the interval.
     */
    private long lastBackPressTime = -1;
    private static final int EXIT_INTERVAL_MS = 2000;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.di);
        // The cast means the dialog must be built with an Activity context; any other Context
        // throws ClassCastException.
        activity = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews(){
        findViewById(R.id.r5).setOnClickListener(this);
        findViewById(R.id.r4).setOnClickListener(this);
        TextView tTitle = (TextView)findViewById(R.id.r6);
        // The title is built by substituting one string resource into the format string of
        // another.
        tTitle.setText(String.format(activity.getResources().getString(R.string.hi), activity.getResources().getString(R.string.ae)));
        TextView textAgree = (TextView)findViewById(R.id.r7);
        textAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textAgree.setOnClickListener(this);
        TextView textPrivacy = (TextView)findViewById(R.id.r8);
        textPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        textPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r7:
                WebViewActivity.start(activity.getApplicationContext(), "http://pages.example/app/installation-agreement.html", activity.getResources().getString(R.string.hg));
                break;
            case R.id.r8:
                WebViewActivity.start(activity.getApplicationContext(), "http://pages.example/app/privacy-policy.html", activity.getResources().getString(R.string.f2));
                break;
            case R.id.r5:
                Toast.makeText(activity.getApplicationContext(), "阅读并同意后才可继续使用哦", Toast.LENGTH_LONG).show();
                break;
            case R.id.r4:
                AppSettings.getInstance(activity.getApplicationContext()).setAgreementAccepted(true);
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // For example, presses at t and at t+1500 ms finish the activity, but a second press at
        // t+2500 ms only resets the timer and shows the toast again.
        if ((currentTime - lastBackPressTime) < EXIT_INTERVAL_MS) {
            activity.finish();
        } else {
            lastBackPressTime = currentTime;
            Toast.makeText(activity.getApplicationContext(), "再次点击退出应用", Toast.LENGTH_LONG).show();
        }
    }
}
