/*
 * Runs a cool-down screen that loads the running apps on a background thread, lets the user pick
 * which to stop, and shows the CPU temperature through scan, result and done stages. onCreate
 * sends the user to usage-access settings when access is missing, and setupViews runs in onCreate
 * and again from onActivityResult once access is granted. The scan stage counts the temperature up
 * over 3 s while the background shifts from startColor to endColor, then reveals the app list.
 * Pressing the cool button kills the selected packages and slides the rows out. It then plays a
 * cooling animation that counts the temperature down by a random delta and stores the cool time,
 * delta and count in AppSettings. If the last cool ended less than five minutes ago, the done
 * stage is shown at once instead of the scan.
 */
package com.master.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.booster.ramcleaner.ddjs.R;

import app.booster.util.AppConfig;
import app.booster.util.AppInfo;
import app.booster.util.AppManager;
import app.booster.util.AppSettings;
import app.booster.util.BaseActivity;
import app.booster.util.ClickUtil;
import app.booster.util.ColorUtil;
import app.booster.util.DimenUtil;
import app.booster.util.NotificationHelper;
import app.booster.util.ProcessMonitor;
import app.booster.util.SelectionEvents;
import app.booster.util.StatManager;
import app.booster.util.TempFormatter;
import app.booster.util.TempManager;
import app.booster.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This activity handles "Cool Down" (apps CPU usage) feature. It shows a list of
 * currently CPU-running apps and also the current CPU temperature of the device.
 */
public class CpuCoolActivity extends BaseActivity implements View.OnClickListener, SelectionEvents.SelectionListener, ProcessMonitor.Callback {

    private static final String TAG = "CpuCoolActivity";

    /**
     * The background load in loadProcesses replaces this list, and animateListOut clears it when
     * the row animation starts.
     */
    private List<AppInfo> processList = new ArrayList<>();

    private Context context;

    private Button coolButton;

    private RelativeLayout loadingLayout;

    private SelectionEvents adapter;

    private LottieAnimationView scanAnimation;

    private RelativeLayout scanLayout;

    private RelativeLayout resultLayout;

    private TextView statusText;

    private FrameLayout rootFrame;

    private TextView unitText;

    private TextView valueText;

    /**
     * Read once when the scan stage starts and used by showCoolResult as the starting value of the
     * countdown; it keeps its default of 0 if the scan branch did not run.
     */
    private double cpuTemp;

    /**
     * The default 12 is overwritten in showCoolResult with a random value from half up to three
     * quarters of the shown temperature, so 60 gives a value from 30 up to 45.
     */
    private float coolDelta = 12;

    private ImageView backButton;

    /**
     * Set to true when the last cool was under five minutes ago, and false when the scan stage
     * runs.
     */
    private boolean cooled = false;

    /**
     * The scan animates from startColor to endColor, and the cool result animates back from
     * endColor to startColor; onCreate also uses startColor for the status bar.
     */
    private int startColor = 0xFF0ABFBA;
    private int endColor = 0xFFFF8542;

    private int accentColor;
    private PackageManager packageManager;
    /**
     * Built on the background thread in loadProcesses and read by killSelectedProcesses; it stays
     * null until that load has run.
     */
    private HashSet selectedPackages;
    private ListView listView;

    private RelativeLayout coolLayout;

    private LottieAnimationView coolAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppManager is initialised here, before the getInstance calls below.
        AppManager.init(this);
        // The layout must be set before setupViews looks up its views.
        setContentView(R.layout.a5);

        // Window.setStatusBarColor exists only from Lollipop on, so every status bar change in
        // this class is guarded the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(startColor));
        }

        packageManager = getPackageManager();
        context = this;

        // The adapter is created before setupViews so that initScanViews can attach it to the list
        // and the loader can fill it.
        adapter = new SelectionEvents(this, getPackageManager());
        adapter.setListener(this);

        // Without usage access, the system settings screen opens for result code 100, and 300 ms
        // later NotificationPermissionActivity is launched on top with the extra permission set to
        // 3.
        if (!AppManager.getInstance(this).hasUsageAccess(this)) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CpuCoolActivity.this, NotificationPermissionActivity.class);
                    intent.putExtra("permission", 3);
                    startActivity(intent);
                }
            }, 300);
        }
        // This runs even while the settings screen is open; onActivityResult runs it again once
        // access is granted.
        setupViews();
    }

    private void setupViews() {
        // The button stays disabled until the background load finishes. showStatusText has to come
        // after initScanViews, which looks up statusText.
        coolButton = (Button) findViewById(R.id.e_);
        coolButton.setEnabled(false);
        loadingLayout = (RelativeLayout) findViewById(R.id.ll);
        loadProcesses();
        initScanViews();
        showStatusText();

        // When opened with from set to "notification", the notification with
        // NotificationHelper.NOTIFICATION_ID is cancelled.
        String from = getIntent().getStringExtra("from");
        if (from != null) {
            if (from.equals("notification")) {
                cancelNotification();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result with access granted rebuilds the views
        // and restarts the load, and any result without access closes the screen.
        if ((AppManager.getInstance(this).hasUsageAccess(this))) {
            setupViews();
        } else {
            finish();
        }
    }

    private void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NotificationHelper.NOTIFICATION_ID);
    }

    /**
     * Every running package that is not on the whitelist starts out selected; for example, apps a,
     * b and c with whitelist {b} give the selection {a, c}. The view changes are posted back with
     * ThreadUtils.post rather than made on the background thread.
     */
    private void loadProcesses() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                //load running app info list
                processList = AppManager.getInstance(getApplicationContext()).getRunningApps(getApplicationContext());
                //get ignored package list for list item selection
                Set<String> ignoredPackages = AppSettings.getInstance().getWhitelist();
                selectedPackages = new HashSet<>();
                for (AppInfo appInfo : processList) {
                    if (ignoredPackages.contains(appInfo.packageName)) {
                        selectedPackages.remove(appInfo.packageName);
                    } else {
                        selectedPackages.add(appInfo.packageName);
                    }
                }
                // Each package and pid is logged only when AppConfig.DEBUG is set.
                for (AppInfo appInfo : processList) {
                    if (AppConfig.DEBUG) {
                        Log.i(TAG, "pkg: " + appInfo.packageName  + "  pid:" + appInfo.pid);
                    }
                }
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading layout is hidden and the button is enabled even when no apps
                        // were found.
                        loadingLayout.setVisibility(View.GONE);
                        coolButton.setEnabled(true);
                        coolButton.setOnClickListener(CpuCoolActivity.this);
                        // Items and the selection reach the adapter only for a non-empty list, so
                        // with an empty result the list shows no rows.
                        if (processList != null && processList.size() > 0) {
                            adapter.setItems(processList);
                            adapter.setSelected(selectedPackages);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the shown temperature each time the screen returns to the foreground, using
        // the same path as the monitor callback.
        onTempChanged (TempManager.get().getCpuTemp());
    }

    @Override
    public void onTempChanged(final double temp) {
        // runOnUiThread lets this callback arrive on any thread; the text views it sets must
        // already have been found by initScanViews.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String formatted = TempFormatter.format(context, temp);
                String unit = TempFormatter.unit(context);
                valueText.setText(formatted);
                unitText.setText(unit);
            }
        });
    }

    private void initScanViews() {
        rootFrame = (FrameLayout) findViewById(R.id.al);

        valueText = (TextView) findViewById(R.id.p1);
        unitText = (TextView) findViewById(R.id.qs);

        unitText.setTypeface(Typeface.createFromAsset(getAssets(), "number.ttf"));
        valueText.setTypeface(Typeface.createFromAsset(getAssets(), "FjallaOne-Regular.ttf"));

        //set cpu temperature value on screen
        String formatted = TempFormatter.format(this, TempManager.get().getCpuTemp());
        valueText.setText(formatted);
        // The unit starts from a string resource, and onTempChanged later replaces it with
        // TempFormatter.unit.
        unitText.setText(getResources().getString(R.string.co));

        scanAnimation = (LottieAnimationView) findViewById(R.id.mg);

        scanLayout = (RelativeLayout)findViewById(R.id.mf);

        resultLayout = (RelativeLayout) findViewById(R.id.e5);

        statusText = (TextView) findViewById(R.id.j8);

        backButton = (ImageView) findViewById(R.id.j6);

        accentColor = getResources().getColor(R.color.h6);


        // setup the list view for keeping running app list
        listView = (ListView) findViewById(R.id.ec);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(this);

        // Measures the time since the last completed cool; under 300000 ms, the scan is skipped
        // and the done view is shown right away.
        long elapsed = System.currentTimeMillis() - AppSettings.getInstance().getLastCoolTime();

        if (elapsed < 5 * 60 * 1000) {  // 5 minutes

            View doneView = findViewById(R.id.ea);
            scanLayout.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
            cooled = true;
            showCoolDone();
        } else {
            cooled = false;
            scanLayout.setVisibility(View.VISIBLE);
            cpuTemp = TempManager.get().getCpuTemp();
            final TextView titleText = (TextView) findViewById(R.id.b8);
            titleText.setTypeface(Typeface.createFromAsset(getAssets(), "FjallaOne-Regular.ttf"));
            final TextView unitText = (TextView) findViewById(R.id.b9);
            unitText.setTypeface(Typeface.createFromAsset(getAssets(), "number.ttf"));
            unitText.setText(TempFormatter.unit(this));

            // Counts from 0 up to the formatted temperature over 3 s. Float.parseFloat needs
            // TempFormatter.format to return a plain number and throws NumberFormatException
            // otherwise.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, Float.parseFloat(TempFormatter.format(this, cpuTemp)));
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                    // locale is.
                    String s = String.format(Locale.ENGLISH, "%.1f", value);
                    titleText.setText(s);
                }
            });
            valueAnimator.setDuration(3000);
            valueAnimator.start();


            // Runs for the same 3 s as the count, so the background reaches endColor as the number
            // stops.
            final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),startColor, endColor);
            colorAnimator.setDuration(3000);
            colorAnimator.start();
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int colorValue = (Integer) animation.getAnimatedValue();
                    scanLayout.setBackgroundColor(colorValue);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(colorValue));
                    }
                }
            });
            colorAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    scanAnimation.cancelAnimation();
                    scanLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // The result layout stays hidden while the scan animation loops at 1.5 times speed,
            // until the color animator's end callback cancels it.
            resultLayout.setVisibility(View.GONE);
            scanAnimation.playAnimation();
            scanAnimation.setSpeed(1.5f);  // speed up the animation
            scanAnimation.loop(true);

            scanAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                // Cancelling the scan animation also stops the color run, whose end callback then
                // swaps the layouts.
                @Override
                public void onAnimationCancel(Animator animation) {
                    colorAnimator.cancel();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void showStatusText() {
        statusText.setText(R.string.c4);
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // ClickUtil.isFastClick drops taps that come too close together, so repeated taps do not
        // start cooling twice.
        if (id == R.id.e_) {
            if (!ClickUtil.isFastClick(v)) {
                startCooling();
            }
        } else if (id == R.id.j6){
            onBackPressed();
        }
    }

    private void startCooling() {
        runCooling();
    }

    /**
     * Kills the packages and starts the per-row slide while the rows and selection still exist. It
     * saves TempManager's delta as the cool temperature, which animateResultIn shows later, then
     * clears the list and hides the button so cooling cannot run again.
     */
    private void runCooling() {
        killSelectedProcesses();
        AppSettings.getInstance().setCoolTemp(TempManager.get().getTempDelta());
        animateListOut();
        coolButton.setVisibility(View.GONE);
    }

    private void animateListOut() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.a6);
        listView.setLayoutAnimation(controller);
        // When the layout animation starts, the list is cleared and the adapter notified. When it
        // ends, the cooling stage begins.
        listView.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                processList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCoolResult();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listView.startLayoutAnimation();
    }



    /**
     * Shows the cooling layout and plays its animation. The temperature counts down from temp to
     * temp minus coolDelta over 2 s while the background returns from endColor to startColor.
     */
    private void showCoolResult() {
        coolLayout = (RelativeLayout)findViewById(R.id.e7);
        coolLayout.setVisibility(View.VISIBLE);

        coolAnimation = (LottieAnimationView)findViewById(R.id.mc);
        coolAnimation.setVisibility(View.VISIBLE);

        coolAnimation.playAnimation();

        coolAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            // Set on cancel so that the end callback which Android sends after a cancel records
            // nothing and does not move on to the done stage.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                final FrameLayout headerView = (FrameLayout)findViewById(R.id.aq);
                // Only a cooling run that finishes uncancelled stores the cool times, records
                // statistic 10 and bumps the count.
                AppSettings.getInstance().setLastCoolTime(System.currentTimeMillis());
                AppSettings.getInstance().setLastCoolEndTime(System.currentTimeMillis());
                StatManager.get().record(10);
                // Reads the stored count and writes back one more, so 4 becomes 5.
                int count = AppSettings.getInstance().getCoolCount() + 1;
                AppSettings.getInstance(CpuCoolActivity.this).setCoolCount(count);
                // Both run for 500 ms.
                final ObjectAnimator moveUp = ObjectAnimator.ofFloat(headerView, "translationY", - DimenUtil.dpToPx(CpuCoolActivity.this, 200));
                final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(headerView, "alpha", 1f, 0f);
                moveUp.setDuration(500);
                fadeOut.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(moveUp).with(fadeOut);
                animatorSet.start();

                showCoolDone();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final TextView tempText = (TextView) findViewById(R.id.e8);
        final TextView unitText = (TextView) findViewById(R.id.e9);
        tempText.setTypeface(Typeface.createFromAsset(getAssets(), "FjallaOne-Regular.ttf"));

        unitText.setTypeface(Typeface.createFromAsset(getAssets(), "number.ttf"));

        // Parsed from the formatted string, so the countdown uses whatever unit TempFormatter
        // shows.
        final float temp = Float.parseFloat(TempFormatter.format(this, cpuTemp));

        // temp/2 plus a random fraction of temp/4; for 60, with Math.random() at 0.4, this gives
        // 30 + 6 = 36.
        coolDelta = (float) (temp / 2  + Math.random() * (temp / 2) / 2) ;

        unitText.setText(TempFormatter.unit(this));
        // With temp 60 and delta 36, the text counts from 60.0 down to 24.0.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(temp, temp - coolDelta);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                String s = String.format(Locale.ENGLISH, "%.1f", value);
                tempText.setText(s);
            }
        });
        AppSettings.getInstance(this).setCoolDelta(coolDelta);
        valueAnimator.setDuration(2000);
        valueAnimator.start();

        // The colors are reversed compared with the scan, so the background goes back toward
        // startColor.
        final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);
        colorAnimator.setDuration(2000);
        colorAnimator.start();
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int colorValue = (Integer) animation.getAnimatedValue();
                coolLayout.setBackgroundColor(colorValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(colorValue));
                }

            }
        });

    }

    /**
     * Used both right after a cool and when the screen opens within five minutes of the last one.
     * It shows the done view and, 500 ms after its animation ends, animateResultIn.
     */
    private void showCoolDone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(getResources().getColor(R.color.cl)));
        }
        final View resultView = findViewById(R.id.ea);
        resultView.setVisibility(View.VISIBLE);
        final LottieAnimationView doneAnimation = (LottieAnimationView) resultView.findViewById(R.id.go);
        doneAnimation.playAnimation();
        doneAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateResultIn(doneAnimation, resultView);
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void animateResultIn(final LottieAnimationView doneAnimation, final View resultView) {
        // Shows the stored cool temperature with its unit. For Arabic or Persian the unit is
        // placed before the number.
        TextView valueText = (TextView) resultView.findViewById(R.id.p1);
        valueText.setTypeface(Typeface.createFromAsset(this.getAssets(), "FjallaOne-Regular.ttf"));
        String unit = TempFormatter.unit(CpuCoolActivity.this);

        String formatted = TempFormatter.format(CpuCoolActivity.this, AppSettings.getInstance(CpuCoolActivity.this).getCoolTemp());
        String language = Locale.getDefault().getLanguage().toLowerCase();

        valueText.setText(formatted + unit);
        if (language.equals("ar") || language.equals("fa")) {
            valueText.setText(unit + formatted);
        }


        final LinearLayout result = (LinearLayout)resultView.findViewById(R.id.ly);
        result.setVisibility(View.VISIBLE);

        final FrameLayout headerView = (FrameLayout)resultView.findViewById(R.id.aq);

        final ImageView background = (ImageView) resultView.findViewById(R.id.ha);
        int width = DimenUtil.getScreenWidth();
        // With a 1080 px screen and rotationY of 0, this gives (540 - 0) / 2 = 270, so the result
        // block moves up 270 px.
        int offset = (int) (DimenUtil.getScreenWidth() / 2 - result.getRotationY()) / 2;
        Animator jumpAnimator = ObjectAnimator.ofFloat(result, "translationY", -offset);
        jumpAnimator.setDuration(1500);
        jumpAnimator.start();

        // The done animation rises by half the screen width in integer pixels, -540 for 1080, and
        // fades out over the same 1500 ms as the result block.
        ObjectAnimator animator = ObjectAnimator.ofFloat(doneAnimation, "translationY", -DimenUtil.getScreenWidth() / 2);
        animator.setDuration(1500);
        animator.start();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(doneAnimation, "alpha", 1f, 0f);
        alpha.setDuration(1500);
        alpha.start();

        // The header is made visible before the scale animation starts so that the animation is
        // seen.
        headerView.setVisibility(View.VISIBLE);
        final Animation scale = AnimationUtils.loadAnimation(CpuCoolActivity.this, R.anim.a8);
        headerView.startAnimation(scale);

        jumpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Nothing else happens at the end; it returns early once the activity is
                // finishing.
                if (isFinishing()) return;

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
     * Kills processes which have been selected in the list view
     */
    public void killSelectedProcesses() {
        // j counts only animated rows, so each one starts 100 ms after the previous one. The third
        // selected row on screen starts after 200 ms.
        int j = 0;
        // Every adapter position is killed; only the rows currently laid out are animated.
        for (int i = 0; i < adapter.getCount(); i++) {
            AppInfo appInfo = (AppInfo)adapter.getItem(i);
            // Only packages in selectedPackages are stopped, which requires loadProcesses to have
            // filled it. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
            if (selectedPackages.contains(appInfo.packageName)) {
                //Kill those background app processes
                ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(appInfo.packageName);

                //Kill the process by its pid
                Process.killProcess(appInfo.pid);

                // The child index is the adapter position minus the first visible position; rows
                // off screen give null and are not animated.
                View v = listView.getChildAt(i - listView.getFirstVisiblePosition());
                AnimationSet animSet = new AnimationSet(this, null);
                Animation alphaAni = new AlphaAnimation(1.0f, 0.0f);
                // Each row slides left by a full screen width while fading, over 150 ms, and
                // fillAfter keeps it hidden afterwards.
                Animation translateAni = new TranslateAnimation(0.0f, DimenUtil.getScreenWidth() * (-1), 0.0f, 0.0f);
                animSet.addAnimation(alphaAni);
                animSet.addAnimation(translateAni);
                animSet.setFillAfter(true);
                animSet.setDuration(150);
                animSet.setStartOffset(j * (100));
                if (v != null) {
                    v.startAnimation(animSet);
                    j++;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // A running cooling animation is cancelled and loses its listeners, so leaving mid-cool
        // records no cool time or count.
        if (coolAnimation != null) {
            if (coolAnimation.isAnimating()) {
                coolAnimation.cancelAnimation();
                coolAnimation.removeAllAnimatorListeners();
            }
        }
        super.onBackPressed();

        Intent intent = new Intent();
        // The action is the package name with BACK_ACTION appended directly, and it is broadcast
        // after the back handling.
        intent.setAction(getPackageName() + "BACK_ACTION");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void startActivity(Intent intent) {
        // Every launch through startActivity, such as the permission screen, uses these transition
        // animations; startActivityForResult does not go through here.
        super.startActivity(intent);
        overridePendingTransition(R.anim.o, R.anim.n);
    }

    @Override
    public void finish() {
        // Every finish, including the one from onActivityResult, uses the matching exit
        // animations.
        super.finish();
        overridePendingTransition(R.anim.m, R.anim.p);
    }

    @Override
    public void onSelectionChanged(int count) {
        // The button is enabled only while at least one app is selected; a count of 0 disables it.
        if (count == 0) {
            coolButton.setEnabled(false);
        } else {
            coolButton.setEnabled(true);
        }
    }
}
