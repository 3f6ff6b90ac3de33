/*
 * Lists the launchable apps other than this one and lets each tap toggle that app's package name
 * in the notification white list. The set is read from AppSettings in onCreate, changed in place
 * by the click listener and written back whole after every tap. The adapter reads the same set to
 * tick each row. The app list is built on a background thread and appended on the main thread, so
 * the screen starts with an empty list.
 */
package com.master.booster.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.AppInfo;
import app.booster.util.AppSettings;
import app.booster.util.BaseActivity;
import app.booster.util.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification white list: the installed apps with a launcher icon, each with a check. A tap
 * checks or unchecks an app; the notification listener leaves checked apps' notifications alone.
 */
public class NotificationWhiteListActivity extends BaseActivity {

    /**
     * Rows in display order; changed only on the main thread, where the adapter reads it.
     */
    private final List<AppInfo> apps = new ArrayList<>();
    /**
     * Package names shown as ticked; shared by the click listener and the adapter.
     */
    private Set<String> whiteList;
    private WhiteListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_white_list);
        findViewById(R.id.bx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        whiteList = AppSettings.getInstance(this).getNotificationWhiteList();
        adapter = new WhiteListAdapter();
        ListView listView = (ListView) findViewById(R.id.notify_white_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = apps.get(position).packageName;
                // remove returns false when the name was absent, so a tap either drops a ticked
                // app or adds an unticked one, never both.
                if (!whiteList.remove(packageName)) {
                    whiteList.add(packageName);
                }
                // The whole set is saved after each tap, so no separate save step is needed when
                // the screen closes.
                AppSettings.getInstance(NotificationWhiteListActivity.this).setNotificationWhiteList(whiteList);
                adapter.notifyDataSetChanged();
            }
        });
        loadApps();
    }

    /** Reads the launchable apps other than this one on a background thread. */
    private void loadApps() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                final Map<String, AppInfo> found = new LinkedHashMap<>();
                // An app with several launcher activities appears once: the first match in query
                // order is kept and later ones are skipped, and the LinkedHashMap keeps that order
                // for display.
                for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
                    String packageName = info.activityInfo.packageName;
                    if (packageName.equals(getPackageName()) || found.containsKey(packageName)) {
                        continue;
                    }
                    AppInfo app = new AppInfo();
                    app.packageName = packageName;
                    app.label = String.valueOf(info.activityInfo.applicationInfo.loadLabel(pm));
                    // Label and icon are loaded here on the background thread, so getView only
                    // reads the stored values.
                    app.icon = info.activityInfo.applicationInfo.loadIcon(pm);
                    found.put(packageName, app);
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Appended on the main thread, where the adapter reads apps.
                        apps.addAll(found.values());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    class WhiteListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused, and every field is set again below, so nothing from
            // the app it showed before remains.
            if (view == null) {
                view = LayoutInflater.from(NotificationWhiteListActivity.this)
                        .inflate(R.layout.notification_white_list_item, parent, false);
            }
            AppInfo app = apps.get(position);
            ((ImageView) view.findViewById(R.id.notify_icon)).setImageDrawable(app.icon);
            ((TextView) view.findViewById(R.id.notify_label)).setText(app.label);
            ((CheckBox) view.findViewById(R.id.notify_check)).setChecked(whiteList.contains(app.packageName));
            return view;
        }
    }
}
