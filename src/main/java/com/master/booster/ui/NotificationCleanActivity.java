/*
 * Inflates layout aa in onCreate and does nothing else; it holds no state and registers no
 * listeners.
 */
package com.master.booster.ui;

import android.os.Bundle;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.BaseActivity;

/**
 * 通知清理Activity
 */
public class NotificationCleanActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
    }
}
