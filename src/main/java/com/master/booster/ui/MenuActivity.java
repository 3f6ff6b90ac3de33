/*
 * Binds two controls to stored settings. The notification switch writes AppSettings and posts or
 * cancels the notification at once. The unit radio group writes AppPrefs' Celsius flag.
 */
package com.master.booster.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.AppPrefs;
import app.booster.util.AppSettings;
import app.booster.util.BaseActivity;
import app.booster.util.NotificationHelper;

/**
 * Settings: the notification shortcut (on posts it, off cancels it, and the application start
 * reads the same switch) and the temperature unit.
 */
public class MenuActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        findViewById(R.id.start_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch notificationSwitch = (Switch) findViewById(R.id.start_notification_switch);
        // The stored state is applied before the listener is attached, so opening the screen
        // neither posts nor cancels the notification.
        notificationSwitch.setChecked(AppSettings.getInstance(this).isNotificationEnabled());
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(MenuActivity.this).setNotificationEnabled(isChecked);
                if (isChecked) {
                    NotificationHelper.show(MenuActivity.this);
                } else {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationHelper.NOTIFICATION_ID);
                }
            }
        });
        RadioGroup unitGroup = (RadioGroup) findViewById(R.id.start_unit_group);
        // As with the switch, the saved unit is checked before the listener exists, so the initial
        // check writes nothing back.
        unitGroup.check(AppPrefs.isCelsius() ? R.id.start_celsius : R.id.start_fahrenheit);
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Celsius button is stored as Fahrenheit.
                AppPrefs.setCelsius(checkedId == R.id.start_celsius);
            }
        });
    }
}
