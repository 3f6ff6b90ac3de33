/*
 * Reads the battery level once from the sticky battery broadcast, loads the running apps on the
 * shared background pool, and fills the list back on the main thread. packageNames and the
 * adapter's labels grow together, row for row. The stop button hands packageNames to
 * ProcessCleaner, reports its size, then empties both.
 */
package com.master.booster.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import java.util.ArrayList;
import java.util.List;

import app.booster.util.AppInfo;
import app.booster.util.AppManager;
import app.booster.util.BaseActivity;
import app.booster.util.ProcessCleaner;
import app.booster.util.ThreadUtils;

/**
 * Battery saver: the battery level, the running apps (read in the background) and one button
 * that stops them all and says how many it stopped.
 */
public class BatterySaverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package names in the same order as the adapter's labels; changed only on the main thread, in
     * the posted runnable and in onClick.
     */
    private final List<String> packageNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView resultText;
    private Button stopButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);
        findViewById(R.id.start_back).setOnClickListener(this);
        // The battery broadcast is sticky, so registering no receiver returns the last one.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The arithmetic runs before the string join: level 45 with scale 100 gives 45 * 100 / 100
        // = 45, shown as 45%; with no battery intent the text is a dash.
        String level = battery == null ? "-" : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100) + "%";
        ((TextView) findViewById(R.id.start_battery_level)).setText(getString(R.string.start_battery_level, level));
        resultText = (TextView) findViewById(R.id.start_battery_result);
        stopButton = (Button) findViewById(R.id.start_stop_button);
        stopButton.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.start_app_list)).setAdapter(adapter);
        loadRunningApps();
    }

    private void loadRunningApps() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread; the result comes back through
                // ThreadUtils.post because the list, adapter and views may only be changed on the
                // main thread.
                final List<AppInfo> apps = AppManager.getInstance(BatterySaverActivity.this).getRunningApps(BatterySaverActivity.this);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        for (AppInfo app : apps) {
                            packageNames.add(app.packageName);
                            adapter.add(app.label);
                        }
                        resultText.setText(getString(R.string.start_running_apps, apps.size()));
                        // Stopping is only offered when at least one running app was found.
                        stopButton.setEnabled(!apps.isEmpty());
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_back:
                finish();
                break;
            case R.id.start_stop_button:
                ProcessCleaner.cleanProcesses(this, packageNames);
                // The count is taken before packageNames is cleared, so the message reports how
                // many names were passed to ProcessCleaner.
                resultText.setText(getString(R.string.start_stopped_apps, packageNames.size()));
                packageNames.clear();
                adapter.clear();
                stopButton.setEnabled(false);
                break;
        }
    }
}
