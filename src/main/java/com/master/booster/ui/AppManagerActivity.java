/*
 * Lists installed apps so the user can view them unsorted or sorted by name, pick some and
 * uninstall them, and keeps the list current as packages are removed. onCreate registers a
 * receiver for package removals, builds the views, starts loadApps and then the sort popup.
 * loadApps fetches the list on a worker thread. From Android O on it sorts the list on the UI
 * thread; below O it calls AppManager.loadAppListAsync, which answers through onAppsLoaded. Ticked
 * checkboxes fill selectedApps, which sets the uninstall button text and drives the batch
 * uninstall, while the receiver prunes every list and counts removals for onResume's snackbar.
 */
package com.master.booster.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.booster.ramcleaner.ddjs.R;

import app.booster.util.AppConfig;
import app.booster.util.AppInfo;
import app.booster.util.AppManager;
import app.booster.util.BaseActivity;
import app.booster.util.ClickUtil;
import app.booster.util.ColorUtil;
import app.booster.util.CustomDialog;
import app.booster.util.DimenUtil;
import app.booster.util.FormatUtil;
import app.booster.util.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click listener for the toolbar, popup items and uninstall button, and as the
 * AppManager.LoadCallback that receives the list on older platforms.
 */
public class AppManagerActivity extends BaseActivity implements OnClickListener, AppManager.LoadCallback {

    private static final int  ORDER_DEFAULT = 1;
    private ListView        listView;
    private ImageView       backButton;
    private Button          uninstallButton;
    private AppListAdapter  adapter;
    private PackageManager  packageManager;
    private static final String LOG_TAG = "AppManagerActivity";
    /**
     * Current view mode. The shown code only ever sets ORDER_DEFAULT or ORDER_BY_NAME, and
     * applyOrder reads it after every list change so the chosen order survives reloads and
     * removals.
     */
    private int sortOrder = ORDER_DEFAULT;
    private FrameLayout frameLayout;
    private TextView    titleText;
    private TextView popupTitleText;
    private ProgressBar progressBar;
    private ImageView   menuButton;
    private PopupWindow menuPopup;

    private PackageRemovedReceiver  mUninstallReceiver;
    /**
     * Unsorted list as returned by AppManager, replaced whole on each load. appsByName and
     * appsBySize are sorted copies holding the same AppInfo instances, so removing one object from
     * all three keeps them in step.
     */
    private List<AppInfo> appList       = new ArrayList<AppInfo>();
    private List<AppInfo> appsBySize = new ArrayList<AppInfo>();
    private List<AppInfo> appsByName = new ArrayList<AppInfo>();

    /**
     * Ticked apps keyed by package name, so ticking the same app twice keeps one entry. Rows read
     * it on every bind to restore their checkbox state.
     */
    private HashMap<String, AppInfo> selectedApps = new HashMap<String, AppInfo>();

    /**
     * Removals counted by PackageRemovedReceiver since the last reset; onResume reports a non-zero
     * count in a snackbar and then zeroes it.
     */
    private int     mUnInstallAppCount  = 0;
    private static final int ORDER_BY_NAME = 2;
    private static final int ORDER_BY_SIZE = 3;
    private static final int ORDER_BY_DATE = 4;
    private static final int ORDER_BY_USAGE = 5;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        packageManager = getPackageManager();

        mUninstallReceiver = new PackageRemovedReceiver();

        // setStatusBarColor exists only from Lollipop on, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            //默认着色状态栏
            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(getResources().getColor(R.color.dg)));
        }

        mUnInstallAppCount = 0;
        // Removal broadcasts carry a package: URI as data, and a filter without a data scheme does
        // not match intents that have data, so the scheme must be added for the receiver to fire.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(mUninstallReceiver, intentFilter);
        // Order matters: loadApps needs listView from initViews, and initPopupMenu copies
        // titleText's text, so both must run after initViews.
        initViews();
        loadApps();
        initPopupMenu();
    }

    @Override
    public void onResume () {
        super.onResume();

        if (AppConfig.DEBUG) {
            Log.d(LOG_TAG, "mUnInstallAppCount:" + mUnInstallAppCount);
        }

        // The count is read when the runnable fires, half a second after resume, not at resume
        // time. For example, two removals format "2" into string al and then reset the counter.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run () {
                if (mUnInstallAppCount != 0){
                    String notice = getResources().getString(R.string.al);
                    notice = String.format(notice, "" + mUnInstallAppCount);
                    Snackbar.make(uninstallButton, notice, Snackbar.LENGTH_SHORT).show();
                    mUnInstallAppCount = 0;
                }

            }
        }, 500);
    }

    private void initViews () {
        frameLayout = (FrameLayout) findViewById(R.id.al);
        menuButton = (ImageView) findViewById(R.id.ox);
        menuButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.ky);
        progressBar = (ProgressBar) findViewById(R.id.lk);
        listView = (ListView) findViewById(R.id.b3);
        backButton = (ImageView) findViewById(R.id.bx);
        uninstallButton = (Button) findViewById(R.id.qr);
        // Stays disabled until the UI step of loadApps enables it, so the button cannot act before
        // a list exists.
        uninstallButton.setEnabled(false);
        backButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);

        uninstallButton.setEnabled(false);
    }


    /**
     * ORDER_BY_NAME shows the nameComparator copy and ORDER_BY_SIZE the sizeComparator
     * copy. Any other value, including ORDER_BY_DATE and ORDER_BY_USAGE, leaves the adapter
     * unchanged.
     */
    private void applyOrder (int sortOrder){
        if (AppConfig.DEBUG) {
            Log.d(LOG_TAG, "order_way:" + sortOrder);
        }
        switch (sortOrder) {
            case ORDER_DEFAULT:
                // ORDER_DEFAULT shows the unsorted list in the order AppManager returned it.
                adapter.updateItems(appList);
                break;
            case ORDER_BY_NAME:
                adapter.updateItems(appsByName);
                break;
            case ORDER_BY_SIZE:
                adapter.updateItems(appsBySize);
                break;
            default:
                break;
        }
    }

    private void loadApps () {
        // Every call installs a fresh, empty adapter, including the reload after usage access is
        // granted, so the list is blank until loading finishes.
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);
        new Thread(new Runnable() {
            @Override
            public void run () {
                // Runs off the UI thread; the result is assigned here and read only inside the
                // runOnUiThread block posted afterwards.
                appList = AppManager.getInstance(AppManagerActivity.this).loadAppList(AppManagerActivity.this, packageManager, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run () {
                        // From Android O on, the list loaded above is used directly: the copies
                        // are rebuilt and sorted, the current order is applied, and the usage
                        // access prompt appears if permission is missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mUnInstallAppCount = 0;
                            // Clearing before addAll keeps the copies from piling up duplicates
                            // across reloads.
                            appsBySize.clear();
                            appsByName.clear();
                            appsByName.addAll(appList);
                            appsBySize.addAll(appList);
                            Collections.sort(appsByName, AppManager.nameComparator);
                            Collections.sort(appsBySize, AppManager.sizeComparator);
                            progressBar.setVisibility(View.GONE);
                            applyOrder(sortOrder);
                            AppManager am = AppManager.getInstance(AppManagerActivity.this);
                            if (!am.hasUsageAccess(AppManagerActivity.this)) {
                                showUsageAccessDialog();
                            }
                        }
                        else {
                            // Below Android O the list is delivered through the callback
                            AppManager.getInstance(AppManagerActivity.this).loadAppListAsync(AppManagerActivity.this);
                        }

                        // Enabled in both branches, even though below O the list may still be on
                        // its way through onAppsLoaded.
                        uninstallButton.setEnabled(true);
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.ox:
                showPopupMenu();
                break;
            case R.id.bx:
                finish();
                break;
            case R.id.li:
                // Name order is applied whether or not access is granted; without access the
                // dialog appears on top, and rows hide their size.
                boolean hasAccess = AppManager.getInstance(this).hasUsageAccess(this);
                if (AppConfig.DEBUG) {
                    Log.d(LOG_TAG, "usageStats:" + hasAccess);
                }
                sortOrder = ORDER_BY_NAME;
                if (!hasAccess) {
                    showUsageAccessDialog();
                }
                listView.smoothScrollToPosition(0);
                popupTitleText.setText(R.string.ek);
                titleText.setText(R.string.ek);
                dismissPopupMenu();
                applyOrder(sortOrder);
                break;
            case R.id.fy:
                dismissPopupMenu();
                break;
            case R.id.qr:
                // The tap is skipped when ClickUtil.isFastClick reports a rapid repeat on this
                // view, so confirmation dialogs are not stacked.
                if(!ClickUtil.isFastClick(view)) {
                    onUninstallClicked();
                }
                break;
            case R.id.lh:
                // Returns to the unsorted list and sets the popup header and the toolbar title to
                // the same string.
                sortOrder = ORDER_DEFAULT;
                popupTitleText.setText(R.string.ej);
                titleText.setText(R.string.ej);
                dismissPopupMenu();
                listView.smoothScrollToPosition(0);
                applyOrder(sortOrder);
            default:
                break;
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code of the usage access settings screen
        if (requestCode == 4) {
            //在未授权显示的情况下，授权后还原显示
            AppManager am = AppManager.getInstance(this);
            // Once access is granted, the list reloads and the spinner shows again until the UI
            // step of loadApps hides it.
            if (am.hasUsageAccess(this)) {
                progressBar.setVisibility(View.VISIBLE);
                loadApps();
            }
            else{
                // Without access the mode falls back to the unsorted default; the adapter keeps
                // showing its current list until the next applyOrder.
                sortOrder = ORDER_DEFAULT;
            }
        }
    }

    /**
     * Keeps lists and selection in step with any non-replacing package removal, whether it started
     * from this screen or elsewhere.
     */
    class PackageRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent intent) {
            String dataString = intent.getDataString();
            if (AppConfig.DEBUG) {
                Log.d(LOG_TAG, "uninstall action:" + intent.getAction() + ",dataString:" + dataString);
            }
            // An update removes the old version while the app stays installed.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }

            mUnInstallAppCount++;
            // The data string has the form package:<name>, so index 1 after splitting on the colon
            // is the name; package:org.sample.app gives org.sample.app.
            String packageName = dataString.split(":")[1];
            // Dropping the removed app from the selection keeps the button's size total from
            // counting it.
            if (selectedApps.containsKey(packageName)) {
                selectedApps.remove(packageName);
            }
            updateUninstallButton();
            // Only appList is searched. The matching object is then removed from the sorted copies
            // too, which works because all three hold the same instances.
            Iterator<AppInfo> iterator = appList.iterator();

            while (iterator.hasNext()) {
                AppInfo item = iterator.next();
                if (item.packageName.equals(packageName)) {
                    boolean removed = appList.remove(item);
                    appsByName.remove(item);
                    appsBySize.remove(item);
                    if (AppConfig.DEBUG) {
                        Log.d(LOG_TAG, "packageName:" + item.packageName + ",dataString:" + dataString + ",remove:" + removed);
                    }
                    // Leaving the loop right after appList.remove matters: advancing this iterator
                    // after a structural change would throw ConcurrentModificationException.
                    break;
                }
            }
            // Re-pushes the current order so the adapter's own copy loses the removed app.
            applyOrder(sortOrder);
        }
    }

    /**
     * Starts one system delete screen per selected package; each completed removal is handled by
     * PackageRemovedReceiver, not here.
     */
    public void uninstallPackages (HashMap<String, AppInfo> selectedApps) {
        if (this.selectedApps.size() == 0) {
            return;
        }
        // The counter starts at zero so onResume reports only removals from this batch.
        mUnInstallAppCount = 0;
        Set<String> set = selectedApps.keySet();
        // Delete screens open in HashMap iteration order, not in the order the apps were ticked.
        for (String packageName : set) {
            // 卸载应用
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent deleteIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            if (AppConfig.DEBUG) {
                Log.d(LOG_TAG, "Uninstall Apps:" + packageName);
            }
            startActivity(deleteIntent);
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a missing receiver is skipped.
        if (mUninstallReceiver != null) {
            unregisterReceiver(mUninstallReceiver);
        }
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();

        Intent intent = new Intent();
        // The action is the package name with BACK_ACTION appended directly, with no separator;
        // package a.b yields a.bBACK_ACTION.
        intent.setAction(getPackageName() + "BACK_ACTION");
        sendBroadcast(intent);
    }

    @Override
    public void onAppsLoaded (final List<AppInfo> apps) {
        // The callback may arrive on any thread, so all list and view work is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                // The adapter copies the items, so reassigning appList afterwards does not change
                // what it holds; applyOrder below then swaps in the list for the current mode.
                adapter.updateItems(apps);
                appList = apps;
                appsBySize.clear();
                appsByName.clear();
                appsByName.addAll(appList);
                appsBySize.addAll(appList);
                Collections.sort(appsByName, AppManager.nameComparator);
                Collections.sort(appsBySize, AppManager.sizeComparator);
                progressBar.setVisibility(View.GONE);
                applyOrder(sortOrder);
            }
        });

    }


    /**
     * Holds its own copy of the list chosen by applyOrder; the last position is drawn as an
     * unfilled, disabled row.
     */
    class AppListAdapter extends BaseAdapter {
        private List<AppInfo> items = new ArrayList<>();
        private Context context;

        public AppListAdapter (Context context) {
            this.context = context;
        }

        /**
         * Copies rather than keeping the reference, so later edits to appList or its sorted copies
         * show only after the next updateItems call.
         */
        public void updateItems (List<AppInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount () {
            // items is initialised and only ever cleared, never nulled, so this is just its size;
            // an empty list gives 0.
            return items == null || items.size() == 0 ? 0 : items.size();
        }

        @Override
        public Object getItem (int i) {
            // Positions past the end return null instead of throwing.
            if (i <= getCount() - 1) {
                return items.get(i);
            }
            return null;
        }

        @Override
        public long getItemId (int i) {
            return i;
        }

        @Override
        public boolean isEnabled (int position) {
            //最后一个item不能交互
            if (position == getCount() - 1) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView (int i, View view, ViewGroup viewGroup) {
            AppItemViewHolder holder;
            // The last row gets a fresh view: it is not filled below, so a recycled one would
            // still show the app it showed before.
            if (view == null || i == getCount() - 1) {
                view = LayoutInflater.from(context).inflate(R.layout.al, viewGroup, false);
                holder = new AppItemViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.bb);
                holder.nameText = (TextView) view.findViewById(R.id.bn);
                holder.checkBox = (CheckBox) view.findViewById(R.id.ow);
                holder.dateText = (TextView) view.findViewById(R.id.he);
                holder.sizeText = (TextView) view.findViewById(R.id.bo);
                view.setTag(holder);
            }
            else {
                holder = (AppItemViewHolder) view.getTag();
            }

            // Rows 0 through count-2 get app data; the last row keeps its freshly inflated layout
            // untouched.
            if (i < getCount() - 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);

                final AppInfo appInfo = items.get(i);
                if (AppConfig.DEBUG) {
                    Log.d(LOG_TAG, "appInfo:" + appInfo);
                }
                holder.nameText.setText(appInfo.name);
                holder.icon.setImageDrawable(appInfo.icon);

                String installDate = formatDate(appInfo.installTime);
                holder.dateText.setText(installDate);
                holder.sizeText.setText(FormatUtil.formatSize(appInfo.size));

                AppManager am = AppManager.getInstance(context);
                // Without usage access the size text is still set but hidden, so a reload after
                // access is granted shows it with no other change.
                if (!am.hasUsageAccess(context)) {
                    holder.sizeText.setVisibility(View.INVISIBLE);
                }

                // The listener must be attached before setChecked below. A recycled view still
                // carries the listener for its previous app, and setChecked would fire it, wrongly
                // adding or dropping that app from selectedApps.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged (CompoundButton compoundButton, boolean checked) {
                        if (checked) {
                            selectedApps.put(appInfo.packageName, appInfo);
                        }
                        else {
                            if (selectedApps.containsKey(appInfo.packageName)) {
                                selectedApps.remove(appInfo.packageName);
                            }
                        }
                        updateUninstallButton();
                    }
                });

                // Restores the tick from selectedApps on every bind, so scrolling neither loses
                // nor copies selections. This call also runs the new listener, which only re-puts
                // or removes the same key and refreshes the button.
                holder.checkBox.setChecked(selectedApps.containsKey(appInfo.packageName));

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick (View view) {
                        showAppInfoDialog(appInfo);
                    }
                });
            }
            return view;
        }

    }

    class AppItemViewHolder {
        ImageView icon;
        TextView  nameText;
        CheckBox  checkBox;
        TextView  dateText;
        TextView  sizeText;

    }

    /**
     * Shows details for one app with an uninstall button. If getPackageInfo throws
     * NameNotFoundException, for instance for an app just removed, the catch skips dialog.show and
     * nothing appears.
     */
    private void showAppInfoDialog (final AppInfo appInfo) {
        try {
            final CustomDialog dialog = new CustomDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.d7, null, false);
            ImageView iconView = (ImageView) view.findViewById(R.id.bb);
            TextView nameText = (TextView) view.findViewById(R.id.bn);
            TextView version = (TextView) view.findViewById(R.id.bp);
            TextView dateText = (TextView) view.findViewById(R.id.bk);
            TextView sizeText = (TextView) view.findViewById(R.id.bo);

            Button cancelButton = (Button) view.findViewById(R.id.d7);
            Button confirmButton = (Button) view.findViewById(R.id.qr);

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick (View view) {
                    dialog.dismiss();
                }
            });

            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick (View view) {
                    // 卸载应用
                    Uri packageUri = Uri.parse("package:" + appInfo.packageName);
                    Intent deleteIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                    // A single uninstall goes straight to the system delete screen; if it
                    // completes, the receiver updates the lists.
                    startActivity(deleteIntent);

                    dialog.dismiss();
                }
            });

            long installedTime = appInfo.installTime;

            // The dialog shows month/day/year, while rows use the year-month-day pattern of
            // formatDate.
            SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd/yyyy");
            String date = dateFormat.format(new Date(installedTime));

            iconView.setImageDrawable(appInfo.icon);
            nameText.setText(appInfo.name);
            dateText.setText(String.format(getResources().getString(R.string.ac), date));
            PackageInfo packageInfo = getPackageManager().getPackageInfo(appInfo.packageName, 0);
            version.setText(String.format(getResources().getString(R.string.ah), packageInfo.versionName));

            String sizeStr = FormatUtil.formatSize(appInfo.size);
            sizeText.setText(String.format(getResources().getString(R.string.ag), sizeStr));

            dialog.setCustomView(view);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width and height are given in dp and converted to pixels, so the dialog keeps its
            // size across screen densities.
            layoutParams.width = DimenUtil.dpToPx(this, 280);
            layoutParams.height = DimenUtil.dpToPx(this, 236);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setAttributes(layoutParams);

            dialog.show();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * With nothing selected it only shows a toast; otherwise it asks for confirmation before
     * anything is uninstalled.
     */
    public void onUninstallClicked () {
        if (selectedApps.size() <= 0) {
            Toast.makeText(this, "Please select the app you want to uninstall", Toast.LENGTH_SHORT).show();
        }
        else {
            showUninstallConfirmDialog();
        }
    }

    private void showUninstallConfirmDialog () {
        final CustomDialog dialog = new CustomDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.d6, null, false);
        TextView messageText = (TextView) view.findViewById(R.id.bu);
        Button cancelButton = (Button) view.findViewById(R.id.d7);
        Button confirmButton = (Button) view.findViewById(R.id.qr);

        String message = getResources().getString(R.string.am);
        // More than one app formats the count into string am (three selected gives "3"), and
        // exactly one uses string ai. Zero leaves am unformatted, though onUninstallClicked opens
        // this dialog only with a selection.
        if (selectedApps.size() > 1) {
            message = String.format(message, "" + selectedApps.size());
        }
        else if (selectedApps.size() == 1) {
            message = getResources().getString(R.string.ai);
        }
        messageText.setText(message);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View view) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View view) {
                // Passes the selectedApps field itself, so the batch covers exactly what is ticked
                // when confirm is pressed.
                uninstallPackages(selectedApps);
                dialog.dismiss();
            }
        });

        dialog.setCustomView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DimenUtil.dpToPx(this, 280);
        layoutParams.height = DimenUtil.dpToPx(this, 164);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Each call creates a new SimpleDateFormat, so rows share no formatter; the value is treated
     * as epoch milliseconds in the default time zone.
     */
    public String formatDate (long installTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date(installTime));
    }

    public void updateUninstallButton () {
        Set<Map.Entry<String, AppInfo>> entries = selectedApps.entrySet();
        // An empty selection restores the plain label. Otherwise the label shows the summed size:
        // sizes 1000 and 500 give 1500, which formatSize turns into the text placed in string hc.
        if (selectedApps.size() == 0) {
            uninstallButton.setText(R.string.ha);
        }
        else {
            long totalSize = 0;
            Iterator<Map.Entry<String, AppInfo>> iterator = entries.iterator();
            while(iterator.hasNext()){
                totalSize += iterator.next().getValue().size;
            }
            String sizeStr = FormatUtil.formatSize(totalSize);
            String buttonText = String.format(getResources().getString(R.string.hc), sizeStr);
            uninstallButton.setText(buttonText);

        }
    }
    /**
     * Builds the sort popup once; its close, by-name and all-apps views all route back to onClick
     * by view id.
     */
    private void initPopupMenu () {
        View view = LayoutInflater.from(this).inflate(R.layout.cz, null, false);

        popupTitleText = (TextView) view.findViewById(R.id.lg);
        // Copies the toolbar title, which is why this must run after initViews.
        popupTitleText.setText(titleText.getText());
        ImageView close = (ImageView) view.findViewById(R.id.fy);
        TextView byNameItem = (TextView) view.findViewById(R.id.li);
        TextView allAppsItem = (TextView) view.findViewById(R.id.lh);
        close.setOnClickListener(this);
        byNameItem.setOnClickListener(this);
        allAppsItem.setOnClickListener(this);
        // The popup is not focusable; outside touch is enabled together with a background drawable
        // so taps outside the popup can dismiss it.
        menuPopup = new PopupWindow(view, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
        menuPopup.setWidth(DimenUtil.dpToPx(this, 120));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            menuPopup.setElevation(DimenUtil.dpToPx(this, 8));
        }
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setAnimationStyle(R.style.dx);
    }

    private void showPopupMenu () {
        // The checks keep a second tap on the menu button from re-showing an open popup, and do
        // nothing before initPopupMenu has run.
        if (menuPopup != null && !menuPopup.isShowing()) {
            // These offsets are raw pixels, not passed through DimenUtil.dpToPx like the width.
            menuPopup.showAsDropDown(menuButton, -270, -80);
        }
    }

    private void dismissPopupMenu () {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Prompts for usage access; its button opens the system settings with request code 4, which
     * onActivityResult checks on return.
     */
    private void showUsageAccessDialog(){
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ak, null, false);
        TextView notice = (TextView) view.findViewById(R.id.fp);
        notice.setText(String.format(getString(R.string.g6), getResources().getString(R.string.ae)));
        Button button = (Button) view.findViewById(R.id.gy);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View view) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 4);
                dialog.dismiss();
            }
        });
        ImageView close = (ImageView) view.findViewById(R.id.dv);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        // Full width, wrap-content height and bottom gravity make the dialog span the screen
        // bottom; the attributes are applied after show.
        dialog.show();
        window.setAttributes(layoutParams);
        dialog.getWindow().setWindowAnimations(R.style.dg);
    }
}
