/*
 * Lists notification data from AppManager, grouped by app in one view and as child items in
 * another, after first gating the screen on notification listener access. Without access it shows
 * an animated prompt whose button opens the system listener settings plus a delayed guide screen,
 * and onActivityResult rechecks access and rebuilds the state. With access it registers a
 * broadcast receiver, attaches empty adapters, loads both lists on a background thread and posts
 * them to the UI thread, where isListView decides which list is visible. The clean button plays an
 * animation, and when it ends both lists and the stored notifications are cleared and a count with
 * a banner ad is shown.
 */
package com.master.booster.ui;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.booster.ramcleaner.ddjs.R;

import app.booster.util.AppConfig;
import app.booster.util.AppManager;
import app.booster.util.BannerManager;
import app.booster.util.BaseActivity;
import app.booster.util.ColorUtil;
import app.booster.util.NotificationAppItem;
import app.booster.util.NotificationChildItem;
import app.booster.util.NotificationDao;
import app.booster.util.NotificationExpandableAdapter;
import app.booster.util.NotificationHelper;
import app.booster.util.NotificationListAdapter;
import app.booster.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationManagerActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for the settings screen; onActivityResult acts only on this value.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Same string as Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, the system screen where the
     * user grants listener access.
     */
    private static final String listenerSettingsAction = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    /**
     * appList and childItems are replaced on the background thread in loadData and read on the UI
     * thread; onCleanFinished clears them in place.
     */
    private List<NotificationAppItem> appList;

    private ProgressBar progressBar;
    private ListView listView;
    private ExpandableListView expandableListView;
    private RelativeLayout noPermissionLayout;
    private RelativeLayout permissionLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout emptyLayout;
    private Button cleanButton;
    private TextView summaryText;
    private NotificationListAdapter listAdapter;
    private NotificationExpandableAdapter expandableAdapter;
    private List<NotificationChildItem> childItems;
    /**
     * Null until access is granted, so onDestroy unregisters only a receiver that was actually
     * registered.
     */
    private NotificationReceiver receiver;
    /**
     * true shows listView and false shows expandableListView; starts as true.
     */
    private boolean isListView = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ColorUtil.toStatusBarColor(getResources().getColor(R.color.ct)));
        }

        initPermissionState();
    }

    /**
     * Runs from onCreate and again from onActivityResult once access is granted, switching between
     * the kb and kn layouts.
     */
    private void initPermissionState() {
        noPermissionLayout = (RelativeLayout) findViewById(R.id.kn);
        permissionLayout = (RelativeLayout) findViewById(R.id.kb);

        ImageView ivBack = (ImageView) findViewById(R.id.bx);
        ivBack.setOnClickListener(this);
        ImageView ivWhiteList = (ImageView) findViewById(R.id.kk);
        ivWhiteList.setOnClickListener(this);

        if (AppManager.isNotificationListenerEnabled(this)) {
            permissionLayout.setVisibility(View.VISIBLE);
            noPermissionLayout.setVisibility(View.GONE);

            receiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("NOTIFICATION_POST_ACTION");
            // registerReceiver without a handler delivers on the main thread, so onReceive cannot
            // run before initViews below has looked up the list views in this same call.
            registerReceiver(receiver, filter);
            initViews();
            loadData();
        } else {
            noPermissionLayout.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);
            final LottieAnimationView lottieView = (LottieAnimationView) findViewById(R.id.k4);
            lottieView.playAnimation();
            lottieView.setScale(2f);
            Button permissionButton = (Button) findViewById(R.id.kl);
            permissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the prompt animation before leaving for settings.
                    if (lottieView.isAnimating()) {
                        lottieView.cancelAnimation();
                    }
                    openNotificationSettings();
                }
            });
        }
    }

    /**
     * The guide runnable is handed to ThreadUtils.postDelayed before the settings intent is
     * started, so when it runs it opens NotificationPermissionActivity with extra permission 2
     * after that launch. The guide's launch goes through the overridden startActivity and its o
     * and n transition.
     */
    private void openNotificationSettings() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(NotificationManagerActivity.this, NotificationPermissionActivity.class);
                intent.putExtra("permission", 2);
                startActivity(intent);
            }
        };
        ThreadUtils.postDelayed(runnable, 100);
        Intent intent = new Intent(listenerSettingsAction);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "onActivityResult isNotificationListenerEnabled:" + AppManager.isNotificationListenerEnabled(this));
            }
            // Access is read again rather than taken from resultCode; on success the listener
            // service is updated before the granted layout is built.
            if (AppManager.isNotificationListenerEnabled(this)) {
                NotificationHelper.updateListenerService(this);
                initPermissionState();
            } else {
                Toast.makeText(this, "Request permisson failure", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must run before applyListMode, loadData or any broadcast handling, since those dereference
     * the views found here.
     */
    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.lk);
        listView = (ListView) findViewById(R.id.kg);
        expandableListView = (ExpandableListView)findViewById(R.id.kc);
        expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        summaryText = (TextView) findViewById(R.id.nk);
        summaryText.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) findViewById(R.id.g6);
        contentLayout = (RelativeLayout) findViewById(R.id.e5);

        cleanButton = (Button) findViewById(R.id.f3);
        // Stays disabled until loadData finds at least one app.
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(this);

        // Shows listView at first, since isListView starts as true.
        applyListMode();
        final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.lq);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {    //选中状态改变时被触发
                RadioButton rbApp = (RadioButton) radioGroup.findViewById(R.id.l1);
                RadioButton rbUser = (RadioButton) radioGroup.findViewById(R.id.l0);
                // l1 selects the flat list and l0 the expandable one, giving the chosen button
                // color c5 and the other color c_. Any other id keeps the current mode but still
                // reapplies it.
                switch (checkedId) {
                    case R.id.l1:
                        isListView = true;
                        rbApp.setTextColor(getResources().getColor(R.color.c5));
                        rbUser.setTextColor(getResources().getColor(R.color.c_));
                        break;
                    case R.id.l0:
                        isListView = false;
                        rbUser.setTextColor(getResources().getColor(R.color.c5));
                        rbApp.setTextColor(getResources().getColor(R.color.c_));
                        break;
                }
                applyListMode();
            }
        });
    }


    /**
     * Only toggles visibility; both adapters keep their data, so switching modes needs no reload.
     */
    private void applyListMode() {
        if (AppConfig.DEBUG) {

            Log.d(TAG, "initListView");
        }
        if (isListView) {
            listView.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.GONE);
        } else {
            expandableListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches new empty adapters first, so both lists are bound while the background load runs.
     */
    private void loadData() {
        appList = new ArrayList<>();
        childItems = new ArrayList<>();
        listAdapter = new NotificationListAdapter(NotificationManagerActivity.this);

        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        expandableAdapter = new NotificationExpandableAdapter(this);

        expandableListView.setAdapter(expandableAdapter);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The lists come from static AppManager calls off the UI thread, and the view
                // updates are posted back through ThreadUtils.post.
                AppManager.getInstance(NotificationManagerActivity.this);
                childItems = AppManager.getNotificationChildItems(NotificationManagerActivity.this);
                AppManager.getInstance(NotificationManagerActivity.this);
                appList = AppManager.getNotificationApps(NotificationManagerActivity.this);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.setData(appList);
                        expandableAdapter.setData(childItems);
                        progressBar.setVisibility(View.GONE);

                        // Summary string g7 gets the app count as text and is parsed as HTML; for
                        // example, 3 apps passes "3".
                        String summary = String.format(getString(R.string.g7), "" + appList.size());
                        summaryText.setText(Html.fromHtml(summary));
                        summaryText.setVisibility(View.VISIBLE);
                        applyListMode();
                        // An empty app list shows the g6 layout and keeps cleaning disabled, even
                        // if childItems has entries.
                        if (appList.size() == 0) {
                            cleanButton.setEnabled(false);
                            emptyLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        } else {
                            cleanButton.setEnabled(true);
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        ThreadUtils.runInBackground(runnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bx:
                finish();
                break;
            case R.id.kk:
                startActivity(new Intent(this, NotificationWhiteListActivity.class));
                break;
            // The clean itself waits for the k8 animation to end; until then only the loading
            // layout is shown and the whitelist icon is hidden.
            case R.id.f3:
                final RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.ka);
                permissionLayout.setVisibility(View.GONE);
                ImageView ivWhiteList = (ImageView) findViewById(R.id.kk);
                ivWhiteList.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.k8);
                lottieAnimationView.playAnimation();
                // The listener is added after playAnimation. onAnimationEnd restores kb and runs
                // onCleanFinished, while cancel and repeat do nothing.
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "onAnimationEnd");
                        }
                        loadingLayout.setVisibility(View.GONE);
                        permissionLayout.setVisibility(View.VISIBLE);
                        onCleanFinished();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Needs loadData to have run, since appList and childItems are dereferenced here; that holds
     * because the clean button is enabled only there.
     */
    private void onCleanFinished() {
        // The size is taken before clear so the message shows the count removed; for example, 5
        // apps formats string ee with "5".
        final int size = appList.size();
        appList.clear();
        childItems.clear();
        if (listAdapter != null) {
            listAdapter.setData(appList);
        }
        if (expandableAdapter != null) {
            expandableAdapter.setData(childItems);
        }
        cleanButton.setEnabled(false);
        // Both the empty and the content layouts are hidden, so only the k_ finished layout is
        // shown.
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        ImageView ivWhiteList = (ImageView) findViewById(R.id.kk);
        ivWhiteList.setVisibility(View.GONE);

        RelativeLayout finishedLayout = (RelativeLayout) findViewById(R.id.k_);
        finishedLayout.setVisibility(View.VISIBLE);

        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.aq);
        loadAd(adLayout);
        TextView cleanedText = (TextView) findViewById(R.id.kr);

        String text = String.format(getResources().getString(R.string.ee), "" + size);
        cleanedText.setText(text);

        // Stored notifications are cleared after the screen switches, and then the listener
        // service is updated.
        NotificationDao.getInstance(this).clearNotifications();
        NotificationHelper.updateListenerService(this);
    }

    /**
     * Requests banner type 1. Only onAdLoaded changes the container; the other callbacks only log
     * in debug builds, so on failure aq stays as the layout left it.
     */
    private void loadAd(final RelativeLayout container) {

        BannerManager.getInstance(this).loadAd(1, new BannerManager.BannerListener() {
            @Override
            public void onAdLoaded(int bannerType, View view) {
                // Old views are removed first so that a second load does not stack banners.
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                //添加广告到容器中
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                container.addView(view, lp);
            }

            @Override
            public void onAdFailed(int bannerType) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onAdFailed key:" + bannerType);
                }
            }

            @Override
            public void onAdClicked(int bannerType) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onAdClicked key:" + bannerType);
                }
            }

            @Override
            public void onAdClosed(int bannerType) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onAdClosed key:" + bannerType);
                }
            }
        });
    }


    @Override
    public void startActivity(Intent intent) {
        // Both startActivity overloads apply animations o and n, so every launch from here gets
        // the same transition.
        super.startActivity(intent);
        overridePendingTransition(R.anim.o, R.anim.n);
    }

    @Override
    public void onDestroy() {
        // Unregistering is skipped when access was never granted, because registering happens only
        // in the granted branch.
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }


    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.o, R.anim.n);
    }

    @Override
    public void finish() {
        // Closing applies animations m and p right after super.finish.
        super.finish();
        overridePendingTransition(R.anim.m, R.anim.p);
    }

    /**
     * Reacts to NOTIFICATION_POST_ACTION only by reapplying the list mode; it does not reload
     * appList or childItems.
     */
    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "action:" + intent.getAction());
            }
            if (intent.getAction().equals("NOTIFICATION_POST_ACTION")) {
                applyListMode();
            }
        }
    }
}
