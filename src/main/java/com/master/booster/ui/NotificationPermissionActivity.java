/*
 * Shows the notification access guide screen from layout ac and starts its la Lottie animation in
 * onCreate; NotificationManagerActivity launches it while opening the listener settings.
 */
package com.master.booster.ui;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.booster.ramcleaner.ddjs.R;

import app.booster.util.BaseActivity;

/**
 * 通知栏使用权限提示
 */
public class NotificationPermissionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        startAnimation();
    }

    private void startAnimation() {
        LottieAnimationView lottieView = (LottieAnimationView)findViewById(R.id.la);
        lottieView.playAnimation();

    }
}
