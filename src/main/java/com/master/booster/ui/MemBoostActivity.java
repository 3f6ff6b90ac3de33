/*
 * Runs one memory-boost screen: it checks usage access, decides whether a fresh scan is needed,
 * and then either shows the previous result or scans running apps on a background thread. The scan
 * callback fills the list, animates a usage gauge and then swaps it to the cleanable size. A clean
 * click plays a list-exit animation and then a colour fade. Only when that fade ends unhindered
 * are statistics saved, the done animation played and the selected packages passed to
 * ProcessCleaner. The adapter, the scan thread and the click handlers share the appInfos list, the
 * selectedPackages set and the needScan flag.
 */
package com.master.booster.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.booster.ramcleaner.ddjs.R;
import com.master.booster.view.MemoryLayout;

import app.booster.util.AppConfig;
import app.booster.util.AppInfo;
import app.booster.util.AppManager;
import app.booster.util.AppSettings;
import app.booster.util.BaseActivity;
import app.booster.util.ColorUtil;
import app.booster.util.DimenUtil;
import app.booster.util.FormatUtil;
import app.booster.util.NotificationHelper;
import app.booster.util.ProcessCleaner;
import app.booster.util.SelectionEvents;
import app.booster.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own click handler for the clean and back buttons. It also acts as the adapter's
 * selection listener, so row toggles can enable or disable the clean button.
 */
public class MemBoostActivity extends BaseActivity implements OnClickListener,
        SelectionEvents.SelectionListener {
    /**
     * Read in onCreate with a default of true; passing false makes initViews skip the scan
     * animation and show the done layout directly.
     */
    public final static String EXTRA_SHOW_ANIMATION = "show_animation_extra";
    private static final String TAG = MemBoostActivity.class.getSimpleName();
    private ImageView menuButton;
    private TextView summaryText;
    private MemoryLayout memoryView;
    /**
     * The background scan replaces this reference with a new list rather than filling it. The
     * adapter reads the field on every call, so it only sees the new list once
     * notifyDataSetChanged runs on the main thread.
     */
    private List<AppInfo> appInfos = new ArrayList<AppInfo>();
    private ListView appListView;
    private Button cleanButton;
    private LayoutInflater inflater;
    /**
     * True when the last scan is at least five minutes old. checkAndClean sets it to false, which
     * stops a running gauge animation from swapping to the size view. It also makes the memory
     * maths subtract the stored base usage.
     */
    private boolean needScan;
    private Set<String> whitelist;
    private AppAdapter adapter;
    private LinearLayout contentLayout;
    private TextView unusedText;
    private RelativeLayout scanLayout;
    private RelativeLayout doneLayout;
    private FrameLayout bannerLayout;
    private RelativeLayout resultLayout;
    private LottieAnimationView cleanAnimView;
    private RelativeLayout loadingLayout;
    /**
     * Index 0 holds used memory and index 1 total memory, both read as KB by formatSizeKb. It
     * stays {0, 0} until the background scan replaces the array.
     */
    private int[] memoryInfo = new int[]{0, 0};
    /**
     * Package names marked for cleaning. The scan adds every running app not on the whitelist and
     * removes whitelisted ones. Row toggles add or remove single names, and the clean routine
     * passes this set to ProcessCleaner.
     */
    private Set<String> selectedPackages = new HashSet<String>();
    private ValueAnimator colorAnimator;
    private ValueAnimator finishAnimator;
    private LottieAnimationView scanAnimView;
    /**
     * The scan background and status bar fade from startColor through midColor to endColor.
     * startColor is also the status bar colour when the done animation plays.
     */
    private int startColor = 0xFF0091EA, midColor = 0xFFFF8542, endColor = 0xFFEB5242;
    /**
     * onActivityResult forces this back to true before rerunning initData, so a fresh grant of
     * access always shows the scan animation.
     */
    private boolean showAnimation = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any AppManager.getInstance call below, including the usage-access check.
        AppManager.init(this);
        setContentView(R.layout.a9);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(startColor));
        }
        // Opens usage-access settings right away (request code 100). The guide screen is started
        // 300 ms later, so it opens after the settings screen. Whatever result comes back is
        // handled in onActivityResult.
        if (!AppManager.getInstance(this).hasUsageAccess(this)) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MemBoostActivity.this, NotificationPermissionActivity.class);
                    intent.putExtra("permission", 3);
                    startActivity(intent);
                }
            }, 300);
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
        }
        // Read before initData because initViews chooses between the animated and the plain scan
        // layout from this flag.
        showAnimation = getIntent().getBooleanExtra(EXTRA_SHOW_ANIMATION, true);
        initData();
    }

    /**
     * Works out needScan, builds the views for that state, starts a scan if one is needed and
     * clears the boost notification when the screen was opened from it. It runs from onCreate and
     * again from onActivityResult, so everything it calls must tolerate being repeated.
     */
    private void initData() {
        inflater = LayoutInflater.from(getApplicationContext());
        long lastScanTime = AppSettings.getInstance().getLastScanTime();
        // The window is 5 * 60 * 1000 = 300000 ms. A scan stamped two minutes ago gives a gap of
        // 120000, so needScan is false and the cleaned state is shown instead of a new scan.
        if ((System.currentTimeMillis() - lastScanTime) < 5 * 60 * 1000) {
            needScan = false;
        } else {
            needScan = true;
        }
        // The scan starts after initViews, which empties appInfos: a scan finished before that
        // would lose its apps. Its main-thread callback uses cleanButton, loadingLayout and adapter.
        initViews();
        if (needScan) {
            scanApps();
        }
        final String from = getIntent().getStringExtra("from");
        // The constant-first order is not needed here because from has already been checked for
        // null.
        if (from != null && from.equals("notification")) {
            cancelNotification();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppManager.getInstance(this).hasUsageAccess(this)) {
            showAnimation = true;
            initData();
        } else {
            finish();
        }
    }

    private void cancelNotification() {
        // Cancels only the notification with NotificationHelper.NOTIFICATION_ID; other
        // notifications from the app stay.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NotificationHelper.NOTIFICATION_ID);
    }

    /**
     * Binds views and puts the screen into one of three states: the cleaned result, the animated
     * scan, or the scan result shown without animation. The clean button and list adapter are set
     * up here, so scanApps must not start before this runs.
     */
    private void initViews() {
        bannerLayout = ((FrameLayout) findViewById(R.id.al));
        scanLayout = (RelativeLayout) findViewById(R.id.mf);
        doneLayout = (RelativeLayout) findViewById(R.id.e5);
        appListView = (ListView) findViewById(R.id.iz);
        menuButton = (ImageView) findViewById(R.id.j7);
        ((ImageView) findViewById(R.id.j6)).setOnClickListener(this);
        menuButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MemBoostActivity.this, MenuActivity.class);
                startActivity(intent);
            }
        });
        cleanButton = ((Button) findViewById(R.id.cx));
        memoryView = ((MemoryLayout) findViewById(R.id.jq));

        resultLayout = (RelativeLayout) findViewById(R.id.cb);
        cleanAnimView = (LottieAnimationView) findViewById(R.id.ca);
        summaryText = (TextView) findViewById(R.id.qo);
        // Stays disabled until the scan callback enables it and attaches the click listener, so a
        // clean cannot start before appInfos and memoryInfo hold scan data.
        cleanButton.setEnabled(false);
        adapter = new AppAdapter();
        adapter.setListener(this);
        appListView.setAdapter(adapter);
        // Resets the gauge so a rerun of initData starts again from zero before animatePercent
        // raises it.
        memoryView.setMemUsage(0);
        loadingLayout = (RelativeLayout) findViewById(R.id.ll);
        // With a recent scan, no scan runs and the done animation replays the stored cleaned
        // amount.
        if (!needScan) {
            showCleanedState();
        } else {
            if (showAnimation) {
                // Empties the list so rows from an earlier pass do not show while the new scan
                // runs.
                appInfos.clear();
                adapter.notifyDataSetChanged();
                scanAnimView = (LottieAnimationView) findViewById(R.id.mg);
                scanLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                scanAnimView.playAnimation();
                // Added after playAnimation, so it still gets the end callback. When the scan
                // animation ends, the scan layout is hidden and the done layout shown with the end
                // colour in the status bar.
                scanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scanLayout.setVisibility(View.GONE);
                        doneLayout.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(endColor));
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // colorAnimator is only set once animatePercent runs from the scan
                        // callback, so it can still be null here.
                        if (colorAnimator != null) {
                            colorAnimator.cancel();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                TextView percentText = (TextView) findViewById(R.id.qw);
                TextView sizeUnitText = (TextView) findViewById(R.id.qs);

                // Loaded from assets on every call; the same font is loaded again in the scan
                // callback and in showSizeResult.
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        "FjallaOne-Regular.ttf");
                percentText.setTypeface(tf);
                sizeUnitText.setTypeface(tf);
            } else {
                // Without the animation, the screen goes straight to the done layout and end
                // colour; the scan still runs and fills the list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(endColor));
                }
                scanLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used when no scan is needed. It shows the done layout and the stored cleaned amount without
     * touching appInfos or memoryInfo.
     */
    private void showCleanedState() {
        scanLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
        playDoneAnimation();
    }

    /**
     * Shows used and total memory in both summary views. Used is the sum of each listed app's
     * memorySize plus memoryInfo[0], minus the stored base usage once needScan is false. Total
     * comes straight from memoryInfo[1].
     */
    private void updateSummary(TextView sizeText) {
        String totalSizeStr = FormatUtil.formatSizeKb(memoryInfo[1]);
        if (AppConfig.DEBUG) {
            Log.e(TAG, "Total Memory: " + memoryInfo[1]);
            Log.e(TAG, "Usage Memory: " + memoryInfo[0]);
        }
        int appMemUsage = 0;
        for (AppInfo info : appInfos) {
            appMemUsage += info.memorySize;
        }
        // Example: apps summing to 300000 KB plus a system value of 1500000 KB give 1800000 KB.
        // With needScan false and a base usage of 200000, the result is 1600000 KB.
        appMemUsage += memoryInfo[0];
        if (!needScan) {
            appMemUsage -= AppSettings.getInstance().getBaseUsage();
        }
        String usedSizeStr = FormatUtil.formatSizeKb(appMemUsage);
        summaryText.setText(usedSizeStr + " / " + totalSizeStr);
        sizeText.setText(usedSizeStr + " / " + totalSizeStr);
    }

    /**
     * Turns memoryInfo into a whole percentage for the gauge and passes it to animatePercent. The
     * per-app sum computed here is only logged and does not affect the percentage.
     */
    private void startMemoryAnimation(final TextView percentText, final TextView sizeUnitText,
                                      final RelativeLayout sizeLayout) {
        int totalMemory = memoryInfo[1];
        int appUsage = 0;
        for (AppInfo info : appInfos) {
            appUsage += info.memorySize;
        }
        if (AppConfig.DEBUG) {
            Log.d(TAG, "mSystemMemory[0]:" + memoryInfo[0] + ",mSystemMemory[1]:" + memoryInfo[1] + ",appUsage:" + appUsage);
        }
        // Example: used 1500000 of 3000000 KB gives 50, plus 2 is 52. With needScan false and a
        // base usage of 300000, it is (1200000 / 3000000 * 100) - 2 = 38.
        int usage = (int) (memoryInfo[0] / (float) totalMemory * 100) + 2;
        if (!needScan) {
            usage = (int) ((memoryInfo[0] - AppSettings.getInstance().getBaseUsage()) / (float) totalMemory * 100) - 2;
        }
        // Keeps the gauge below 100, so 100 or more is shown as 99.
        if (usage >= 100) {
            usage = 99;
        }
        animatePercent(usage, percentText, sizeUnitText, sizeLayout);
    }

    /**
     * Starts two 1500 ms animators together. An int animator counts from 0 to totalPercent,
     * driving the gauge and percent text. A colour animator tints the scan background. When the
     * count finishes and no clean has started, the gauge is swapped to the cleanable size.
     */
    private void animatePercent(int totalPercent, final TextView percentText,
                                final TextView sizeUnitText, final RelativeLayout sizeLayout) {
        final ValueAnimator animator = ValueAnimator.ofInt(0, totalPercent);
        animator.setDuration(1500);
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, midColor, endColor);
        colorAnimator.setDuration(1500);
        colorAnimator.start();
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int color = (int) valueAnimator.getAnimatedValue();
                // The visibility check comes first, so scanAnimView is only touched when the scan
                // layout is shown. That layout is only visible in the animated branch, which is
                // where scanAnimView gets assigned.
                if (scanLayout.getVisibility() == View.VISIBLE) {
                    scanLayout.setBackgroundColor(color);
                    if (scanAnimView.isAnimating() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(color));
                    }
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int percent = (int) valueAnimator.getAnimatedValue();
                // Clamps the animated value so a negative target, possible when base usage exceeds
                // used memory, never shows below zero.
                if (percent < 0) {
                    percent = 0;
                }

                if (AppConfig.DEBUG) {
                    Log.d(TAG, "percent:" + percent);
                }
                memoryView.setMemUsage(percent);
                if (percentText != null) {
                    percentText.setText("" + percent);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A clean click sets needScan to false, so if it comes within the 1500 ms count
                // the swap is skipped and the gauge keeps its percentage.
                if (needScan) {
                    swapToResult(percentText, sizeUnitText, sizeLayout);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Reads the whitelist, memory figures and running apps off the main thread, and sets the
     * default selection there as well. It then posts one runnable to the main thread that enables
     * cleaning, styles the texts, shows the summary, starts the gauge animation and refreshes the
     * list.
     */
    private void scanApps() {
        synchronized (appInfos) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    whitelist = AppSettings.getInstance().getWhitelist();
                    memoryInfo = ProcessCleaner.getMemoryInfo();
                    appInfos = AppManager.getInstance(MemBoostActivity.this)
                            .getRunningApps(getApplicationContext());
                    // Every non-whitelisted app is preselected and every whitelisted one is
                    // deselected. With apps A, B and C and B on the whitelist, the selection after
                    // this loop contains A and C.
                    for (AppInfo appInfo : appInfos) {
                        if (whitelist.contains(appInfo.packageName)) {
                            selectedPackages.remove(appInfo.packageName);
                        } else {
                            selectedPackages.add(appInfo.packageName);
                        }
                    }
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // Enabling the button and attaching the listener here means a clean is
                            // only possible after scan data has been stored.
                            cleanButton.setEnabled(true);
                            cleanButton.setOnClickListener(MemBoostActivity.this);
                            loadingLayout.setVisibility(View.GONE);

                            TextView percentText = (TextView) findViewById(R.id.qw);
                            TextView sizeUnitText = (TextView) findViewById(R.id.qs);
                            TextView summaryText = (TextView) findViewById(R.id.qy);
                            Typeface tf = Typeface.createFromAsset(getAssets(),
                                    "FjallaOne-Regular.ttf");
                            percentText.setTypeface(tf);
                            sizeUnitText.setTypeface(tf);

                            RelativeLayout sizeLayout = (RelativeLayout) findViewById(R.id.qv);
                            updateSummary(summaryText);
                            startMemoryAnimation(percentText, sizeUnitText, sizeLayout);
                            // The adapter is notified last, after the summary and gauge are set
                            // from the new appInfos, so the list shows the same apps the figures
                            // were built from.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Squeezes the gauge and size block to zero width about their centres over 600 ms, and swaps
     * the percentage for the cleanable size while they are flat. It then stretches them back over
     * another 600 ms, 1200 ms in all.
     */
    private void swapToResult(final TextView percentText,
                              final TextView sizeUnitText, final RelativeLayout sizeLayout) {
        ScaleAnimation scaleAway = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        final ScaleAnimation scaleBack = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAway.setDuration(600);
        scaleBack.setDuration(600);
        scaleAway.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The text changes while the views are flat, so the swap from percent to size
                // cannot be seen.
                setSizeText(percentText, sizeUnitText);
                memoryView.setAnimation(scaleBack);
                if (sizeLayout != null) {
                    sizeLayout.setAnimation(scaleBack);
                }
                scaleBack.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        memoryView.setAnimation(scaleAway);
        if (sizeLayout != null) {
            sizeLayout.setAnimation(scaleAway);
        }
        scaleAway.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * R.id.cx is the clean button, which only gets this listener in the scan callback. R.id.j6 is
     * the back arrow, bound in initViews.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cx:
                onCleanClick();
                // These values are read after onCleanClick returns but before the list is cleared.
                // The clear happens in the layout animation's start callback, on a later frame.
                // Nothing is stored when nothing is selected, as no clean runs then.
                if (selectedPackages.size() > 0) {
                    int cleanedKb = getCleanableMemory();
                    AppSettings.getInstance(this).setCleanedKb(cleanedKb);
                    AppSettings.getInstance().setBaseUsage(cleanedKb);
                }
                break;
            case R.id.j6:
                onBackPressed();
                break;
        }
    }

    private void onCleanClick() {
        checkAndClean();
    }

    @Override
    public void onBackPressed() {
        // Cancelling the finish fade fires its cancel callback, which sets the cancelled flag.
        // That stops the end callback from saving statistics or cleaning processes after the user
        // leaves.
        if (finishAnimator != null && finishAnimator.isRunning()) {
            finishAnimator.pause();
            finishAnimator.cancel();
        }
        super.onBackPressed();
        Intent intent = new Intent();
        // The action string is the package name followed directly by BACK_ACTION, with no
        // separator; receivers must match that exact string.
        intent.setAction(getPackageName() + "BACK_ACTION");
        sendBroadcast(intent);
    }

    /**
     * Leaves the scan phase whether or not a clean runs. With an empty selection it shows a toast;
     * otherwise it starts the clean animation.
     */
    private void checkAndClean() {
        // Set before the selection check, so even a click that only shows the toast stops the
        // gauge from swapping to the size view.
        needScan = false;
        if (selectedPackages.size() == 0) {
            Toast.makeText(MemBoostActivity.this, R.string.ey, Toast.LENGTH_SHORT)
                    .show();
        } else {
            runCleanAnimation();
        }
    }

    /**
     * Chains three stages. The list's layout animation empties the list as it starts. When it
     * ends, the list and button are hidden and the result layout is shown with a Lottie animation.
     * A 3500 ms colour fade then runs, and the real clean happens only when that fade ends
     * normally.
     */
    private void runCleanAnimation() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.a6);
        appListView.setLayoutAnimation(controller);
        appListView.setLayoutAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                appInfos.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the R.id.m4 view before the list animates away, so only the result layout
                // remains on screen.
                findViewById(R.id.m4).setVisibility(View.GONE);
                final Animation listAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a1);
                final Animation resultAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a0);
                appListView.setAnimation(listAnim);
                listAnim.start();
                appListView.setVisibility(View.GONE);
                cleanButton.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                cleanAnimView.setAnimation(resultAnim);
                resultAnim.start();
                cleanAnimView.playAnimation();
                final ImageView menuButton = (ImageView) findViewById(R.id.b6);
                cleanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                // The result background and status bar fade through three resource colours over
                // 3500 ms. onBackPressed can cancel this animator through the finishAnimator
                // field.
                finishAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                        getResources().getColor(R.color.d4),
                        getResources().getColor(R.color.d5), getResources().getColor(R.color.ck));
                finishAnimator.setDuration(3500);
                finishAnimator.start();
                finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int color = (int) valueAnimator.getAnimatedValue();
                        resultLayout.setBackgroundColor(color);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(color));
                        }
                    }
                });
                finishAnimator.addListener(new Animator.AnimatorListener() {
                    // Set when the fade is cancelled. The framework still calls onAnimationEnd
                    // after a cancel, so this flag is what skips the bookkeeping and cleaning.
                    boolean cancelled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) {
                            return;
                        }
                        // Adds the latest cleaned amount, converted from KB to bytes, to the
                        // running total. Example: a stored total of 0 and 204800 KB cleaned gives
                        // 209715200 bytes.
                        long saveSpace = AppSettings.getInstance(MemBoostActivity.this)
                                .getTotalSavedSpace() + AppSettings.getInstance(MemBoostActivity.this).getCleanedKb() * 1024;
                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "saveSpace:" + saveSpace);
                        }
                        AppSettings.getInstance(MemBoostActivity.this).setTotalSavedSpace(saveSpace);
                        int cleanCount = AppSettings.getInstance().getCleanCount();
                        cleanCount++;
                        AppSettings.getInstance().setCleanCount(cleanCount);
                        // Stamping the scan time makes initData skip scanning for the next five
                        // minutes and show the cleaned state instead.
                        AppSettings.getInstance().setLastScanTime(System.currentTimeMillis());
                        AppSettings.getInstance().setLastBoostTime(System.currentTimeMillis());
                        playDoneAnimation();
                        // appInfos was emptied when the list animation started, so the selection
                        // itself names the apps to stop.
                        List<String> packages = new ArrayList<String>(selectedPackages);
                        ProcessCleaner.cleanProcesses(MemBoostActivity.this, packages);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        appListView.startLayoutAnimation();
    }

    /**
     * Resets the status bar to startColor, shows the result container and plays its Lottie icon.
     * When the icon finishes, control passes to showSizeResult. It is reached from the no-scan
     * path and after a completed clean.
     */
    private void playDoneAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(startColor));
        }
        final View resultView = findViewById(R.id.jd);
        resultView.setVisibility(View.VISIBLE);
        final LottieAnimationView animView = (LottieAnimationView) resultView
                .findViewById(R.id.go);
        animView.playAnimation();
        // Registered after playAnimation starts, yet it still gets the end callback that moves on
        // to the size display.
        animView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showSizeResult(animView, resultView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Fills in the stored cleaned amount and then, over 1500 ms, moves the size block and the icon
     * upward while fading the icon out. The share layout is shown with a scale-in animation at the
     * same time.
     */
    private void showSizeResult(final LottieAnimationView animView, final View resultView) {
        TextView sizeText = (TextView) resultView.findViewById(R.id.cp);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "FjallaOne-Regular.ttf");
        sizeText.setTypeface(tf);
        // Reads the amount saved by the last clean click, not the current list. On a later visit
        // within five minutes it shows the same figure.
        sizeText.setText(FormatUtil.formatSize(AppSettings.getInstance(this).getCleanedKb() * 1024L));
        final LinearLayout sizeLayout = (LinearLayout) resultView
                .findViewById(R.id.ly);
        sizeLayout.setVisibility(View.VISIBLE);

        FrameLayout sharesLayout = (FrameLayout) resultView
                .findViewById(R.id.aq);
        ImageView shareIcon = (ImageView) resultView.findViewById(R.id.ha);
        DimenUtil.getScreenWidth();
        int offsetY = (int) (DimenUtil.getScreenWidth() / 2 - sizeLayout
                .getRotationY()) / 2;
        // Moves the size block up by offsetY with a linear rate over the same 1500 ms as the icon
        // animators.
        ObjectAnimator animator = ObjectAnimator.ofFloat(sizeLayout, "translationY", -offsetY);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        // The icon rises by half the screen width while fading from fully opaque to invisible.
        ObjectAnimator iconMoveAnimator = ObjectAnimator.ofFloat(animView, "translationY",
                -DimenUtil.getScreenWidth() / 2);
        iconMoveAnimator.setDuration(1500);
        iconMoveAnimator.setInterpolator(new LinearInterpolator());
        iconMoveAnimator.start();
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(animView, "alpha", 1, 0);
        fadeAnimator.setDuration(1500);
        fadeAnimator.start();
        animator.setInterpolator(new LinearInterpolator());
        sharesLayout.setVisibility(View.VISIBLE);
        Animation scaleIn = AnimationUtils.loadAnimation(this, R.anim.a8);
        sharesLayout.startAnimation(scaleIn);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onSelectionChanged(int count) {
        if (count == 0) {
            cleanButton.setEnabled(false);
        } else {
            cleanButton.setEnabled(true);
        }
    }

    /**
     * Sets the gauge to the cleanable amount and rewrites the percent text as a size. The unit
     * letters are moved into sizeUnitText, which gets a 6 dp bottom margin. A null percentText
     * updates the gauge only.
     */
    private void setSizeText(TextView percentText, TextView sizeUnitText) {
        memoryView.setMemorySize(getCleanableMemory());
        if(percentText == null){
            return;
        }
        int size = getCleanableMemory();
        String sizeStr = FormatUtil.formatSizeKb(size);
        percentText.setTextSize(44);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sizeUnitText
                .getLayoutParams();
        layoutParams.bottomMargin = DimenUtil.dpToPx(this, 6);
        sizeUnitText.setLayoutParams(layoutParams);
        // A formatted string ending in MB, GB or KB loses its last two characters to the unit
        // view. Any other ending leaves both texts as they were, apart from the new text size.
        if (sizeStr.endsWith("MB")) {
            sizeUnitText.setText("MB");
            percentText.setText(sizeStr.substring(0,
                    sizeStr.length() - 2));
        } else if (sizeStr.endsWith("GB")) {
            sizeUnitText.setText("GB");
            percentText.setText(sizeStr.substring(0,
                    sizeStr.length() - 2));
        } else if (sizeStr.endsWith("KB")) {
            sizeUnitText.setText("KB");
            percentText.setText(sizeStr.substring(0,
                    sizeStr.length() - 2));
        }
    }

    /**
     * Sums memorySize for the listed apps whose package is selected. Example: selected A at 120000
     * KB and B at 80000 KB, with unselected C at 50000 KB, gives 200000 KB. Once appInfos has been
     * emptied by the clean animation, the sum is zero.
     */
    private int getCleanableMemory() {
        int cleanableMem = 0;
        for (AppInfo info : appInfos) {
            if (selectedPackages.contains(info.packageName)) {
                cleanableMem += info.memorySize;
            }
            if (AppConfig.DEBUG) {
                Log.d(TAG, "info.packageName:" + info.packageName + ",memory:" + info.memorySize + ",cancleanMem:" + cleanableMem);
            }
        }
        if (AppConfig.DEBUG) {
            Log.d(TAG, ",cancleanMem:" + cleanableMem);
        }
        // nothing selected: report a random amount between 20 and 70 MB (in KB)
        if (cleanableMem == 0) {
            return (int) ((Math.random() * 50 + 20) * (1024));
        }
        return cleanableMem;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.o,
                R.anim.n);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.m,
                R.anim.p);
    }

    /**
     * Shows appInfos as rows with icon, label, size and a select button. Selection lives in the
     * activity's selectedPackages rather than in the rows. The listener must be set before any row
     * is clicked, which initViews does before attaching the adapter.
     */
    class AppAdapter extends BaseAdapter {
        SelectionEvents.SelectionListener listener;

        public SelectionEvents.SelectionListener getListener() {
            return listener;
        }

        public void setListener(SelectionEvents.SelectionListener listener) {
            this.listener = listener;
        }

        /**
         * Reads the field on every call, so swapping or clearing appInfos only takes effect on
         * screen after notifyDataSetChanged.
         */
        public int getCount() {
            return appInfos.size();
        }

        public Object getItem(int position) {
            return appInfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder tag, rebinding the data and click handler
         * each time. A recycled row therefore never toggles the app it showed before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.d0, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.hz);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.qm);
                viewHolder.sizeView = (TextView) convertView
                        .findViewById(R.id.qn);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.d9);
                viewHolder.dividerView = convertView.findViewById(R.id.i_);
                viewHolder.selectButton = (ImageView) convertView.findViewById(R.id.ba);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final AppInfo appInfo = appInfos.get(position);
            if (AppConfig.DEBUG) {
                Log.d(TAG, "processName:" + appInfo.packageName + ",mCheckedSet.contains:" + selectedPackages.contains(appInfo.packageName));
            }
            viewHolder.icon.setImageDrawable(appInfo.icon);
            viewHolder.nameView.setText(appInfo.label);
            long memory = appInfo.memorySize;
            // A size of exactly -1 hides the size view. Any negative size is replaced by a random
            // value from 1024 up to 6024 before formatting, so other negative values stay visible.
            if (appInfo.memorySize == -1) {
                viewHolder.sizeView.setVisibility(View.GONE);
            } else {
                viewHolder.sizeView.setVisibility(View.VISIBLE);
            }
            if (memory < 0) {
                memory = (long) (Math.random() * 5 * 1000 + 1 * 1024);
            }
            // memorySize is in KB, so it is multiplied by 1024 for formatSize, which takes bytes.
            String sizeStr = FormatUtil.formatSize(memory * 1024);
            viewHolder.sizeView.setText(sizeStr);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.selectButton.setVisibility(View.VISIBLE);
            final ViewHolder holderRef = viewHolder;
            // Toggles the package in the shared set and flips only this row's icon. It then
            // reports the new set size, so removing the last selected app disables the clean
            // button.
            viewHolder.selectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPackages.contains(appInfo.packageName)) {
                        selectedPackages.remove(appInfo.packageName);
                        holderRef.selectButton.setImageResource(R.drawable.c5);
                    } else {
                        selectedPackages.add(appInfo.packageName);
                        holderRef.selectButton.setImageResource(R.drawable.c4);
                    }
                    listener.onSelectionChanged(selectedPackages.size());
                }
            });
            // Sets the icon from the set on every bind, so a recycled view never keeps the
            // previous app's selected state.
            if (selectedPackages.contains(appInfo.packageName)) {
                viewHolder.selectButton.setImageResource(R.drawable.c4);
            } else {
                viewHolder.selectButton.setImageResource(R.drawable.c5);
            }
            return convertView;
        }

        /**
         * Caches the row's child views in the row tag. checkBox is always hidden, and dividerView
         * is looked up but not changed here.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public CheckBox checkBox;
            public TextView sizeView;
            public View dividerView;
            public ImageView selectButton;
        }
    }
}
