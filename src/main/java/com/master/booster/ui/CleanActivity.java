/*
 * Runs a junk scan and clean screen in three phases: a scan view with a looping animation, a
 * pulsing circle and a progress counter, then an expandable list of categories whose checked
 * children can be cleaned, then a count-up and a done screen. Scan callbacks (onScanProgress,
 * onItemSize, onScanFinished, onScanStopped) update shared fields such as groups, lastTrashSize
 * and checkedChildren. Each ExpandableCleanAdapter built here gets those same lists and arrays.
 * initData must run before initViews, and both run only once read and write storage permissions
 * are granted. Much of the sequencing is ThreadUtils.post or postDelayed plus animator end
 * listeners that start the next step.
 */
package com.master.booster.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.booster.ramcleaner.ddjs.R;
import com.master.booster.view.CircleView;
import com.master.booster.view.MainTopLayout;

import app.booster.util.AdHelper;
import app.booster.util.ApkCategory;
import app.booster.util.AppConfig;
import app.booster.util.AppManager;
import app.booster.util.AppSettings;
import app.booster.util.BaseActivity;
import app.booster.util.CleanCategory;
import app.booster.util.CleanItem;
import app.booster.util.CleanManager;
import app.booster.util.CleanResult;
import app.booster.util.CleanTask;
import app.booster.util.ClickUtil;
import app.booster.util.ColorUtil;
import app.booster.util.DimenUtil;
import app.booster.util.ExpandableCleanAdapter;
import app.booster.util.FormatUtil;
import app.booster.util.Logger;
import app.booster.util.MemoryCategory;
import app.booster.util.NotificationHelper;
import app.booster.util.PermissionDenied;
import app.booster.util.PermissionHelper;
import android.support.v4.content.ContextCompat;
import app.booster.util.ScanItemType;
import app.booster.util.ScanProgress;
import app.booster.util.ScanProgressListener;
import app.booster.util.ScanStateListener;
import app.booster.util.TempCategory;
import app.booster.util.ThreadUtils;
import app.booster.util.TrashCategory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements the click, selection and scan interfaces itself, so view clicks, adapter checkbox
 * changes and scan callbacks all read and write one set of fields.
 */
public class CleanActivity extends BaseActivity implements View.OnClickListener, ExpandableCleanAdapter.SelectionListener,
    ScanStateListener, ScanProgressListener {
    private final static String TAG = "CleanActivity";

    public static final int GROUP_LIMIT = 3;
    /**
     * initData fixes the order: index 0 memory, 1 trash files, 2 temp items, 3 APKs. onItemSize
     * writes groups by these same indexes, so a reorder here needs the same change there.
     */
    private List<CleanCategory> categories = new ArrayList<>();
    private ArrayList<Long> childSizes;
    /**
     * Sized in initData to one row per category and 1000 columns, so child indexes must stay below
     * 1000 or the fill loops in showScanResult throw ArrayIndexOutOfBoundsException.
     */
    private boolean[][] checkedChildren;

    private ExpandableListView expandableList;
    private ExpandableCleanAdapter adapter;
    private AppSettings prefs;
    /**
     * True when the done screen is shown at once or when a clean starts; the scan path of
     * initViews sets it false.
     */
    private boolean recentlyCleaned;
    private RelativeLayout listContainer;
    private RelativeLayout scanLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout doneLayout;
    /**
     * Pixel height that computeScrollOffset adds once the list header has scrolled past the first
     * position.
     */
    private int headerHeight;
    private View headerView;
    private MainTopLayout topLayout;
    private ImageView menuButton;
    private Button cleanButton;
    private AdHelper adHelper;
    /**
     * Running total for group 2. Thumbnails, temp files, logs and empty folders all add to it,
     * while the other groups take the latest reported size.
     */
    private long otherSize;
    private CleanManager cleanManager;
    private LayoutInflater inflater;
    private boolean unusedFlag = false;
    private LottieAnimationView scanAnim;
    private LottieAnimationView cleanAnim;
    private FrameLayout listFrame;
    private ValueAnimator cleanAnimator;

    /**
     * One CleanItem per category, holding that group's checked flag and size; onItemSize updates
     * them by index.
     */
    private ArrayList<CleanItem> groups;

    /**
     * Maps group index to expanded flag; initData starts every group as expanded.
     */
    private HashMap<Integer, Boolean> expandedMap;
    private RelativeLayout rootLayout;
    private CircleView circleView;

    // 捕获滚动事件
    private int scrollOffset;
    private static DecimalFormat sizeFormat = new DecimalFormat("###");

    /**
     * Delays and durations in milliseconds. onCleanStart starts the count-up after scanDelay and
     * runs it for scanDuration + 800, so with these values it ends at 1770 + 3800 = 5570 ms, the
     * same length as its color animation.
     */
    private int scanDelay = 1770;
    private int scanDuration = 3000;
    /**
     * Added to scanDelay and scanDuration to give the base time of the showFinalAnimations
     * timeline: 1920 + 1770 + 3000 = 6690 ms.
     */
    private int resultDelay = 1920;

    /**
     * Set once by showScanResult. It stops a second run of that method and cancels any delayed
     * adapter swap from onItemSize that would run after it.
     */
    private boolean cleanFinished = false;
    /**
     * Last size from onScanProgress; showScanResult shows it in the top layout.
     */
    private long totalScanSize = 0;
    private CleanResult cleanResult;

    /**
     * Newest progress received; animation end listeners read it again to draw the next step.
     */
    private ScanProgress lastProgress = new ScanProgress("", 0, 0);
    /**
     * Progress drawn last; its percent is where the next percent animation in updateTrashProgress
     * starts.
     */
    private ScanProgress currentProgress = new ScanProgress("", 0, 0);
    /**
     * The scan background blends from startColor toward endColor as the percent rises; the clean
     * phase animates back from endColor to startColor.
     */
    private int startColor = 0xff3cc465;  //开始颜色
    private int endColor = 0xffff7d61;   //结束颜色
    private int gradientStartColor = 0x1f000000; // 渐变开始颜色
    private boolean isAddAd = false;
    private String sizeUnit;
    private long latestScanSize = 0;
    private ScanProgress scanProgress;
    private int scanPercent;
    private String scanDesc;
    /**
     * Checked size taken when the clean starts; it is added to the stored lifetime total when the
     * count-up ends.
     */
    private long trashSize;
    /**
     * Size drawn last by updateTrashProgress; 0 means nothing has been drawn yet and selects the
     * first-draw branches.
     */
    private long lastTrashSize = 0;
    /**
     * Shared by the percent and size animators. While true, onScanProgress starts no new draw; it
     * is cleared when an animator ends.
     */
    private boolean isAnimating = false;
    private ObjectAnimator scaleAnimator;
    private ObjectAnimator alphaAnimator;
    private FrameLayout resultFrame;
    private TextView sizeText;
    private TextView resultLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
        setContentView(R.layout.a4);

        // The status bar gets a color that ColorUtil derives from startColor; status bar coloring
        // is only available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(startColor));
        }

        prefs = AppSettings.getInstance();

        // check storage permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // initData must come first, because initViews reads the cleanManager, groups,
            // expandedMap, childSizes and checkedChildren that it creates.
            initData();
            initViews();
        } else {
            // No request is made below API 23; the screen is set up only when the check above
            // passes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 100 matches the code in the annotation on
                // onStoragePermissionDenied.
                PermissionHelper.with(this).requestCode(100).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).request();
            }
        }
        // When opened from the notification, the screen removes that notification by its fixed id.
        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("notification")) {
            cancelNotification();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to PermissionHelper first. Then both permissions are checked again
        // directly, and set-up runs only when both are granted, in the same
        // initData-then-initViews order as onCreate.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initData();
            initViews();
        }
    }

    @PermissionDenied(requestCode = 100)
    public void onStoragePermissionDenied() {
        // The screen closes first, which plays the custom exit transition of finish, and then a
        // long toast shows a string resource.
        finish();
        Toast.makeText(this, getString(R.string.gv), Toast.LENGTH_LONG).show();
    }

    /* 点击通知触发的Activity，需要取消通知 */
    private void cancelNotification() {
        NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        systemService.cancel(NotificationHelper.NOTIFICATION_ID);
    }

    /* 初始化视图View */
    private void initViews() {
        inflater = LayoutInflater.from(getApplicationContext());
        final long lastCleanedTime = prefs.getLastCleanTime();
        final long currentTime = System.currentTimeMillis();
        listContainer = (RelativeLayout) findViewById(R.id.j5);
        scanLayout = (RelativeLayout) findViewById(R.id.iy);
        scanAnim = (LottieAnimationView) findViewById(R.id.mc);
        resultLayout = (RelativeLayout) findViewById(R.id.dp);
        ImageView closeTitleButton = (ImageView) findViewById(R.id.j6);
        closeTitleButton.setOnClickListener(this);
        TextView name = (TextView) findViewById(R.id.j8);

        name.setText(R.string.d5);

        // A clean within the last 5 minutes (300000 ms) skips the scan and shows the done layout
        // with the stored size. Example: a clean 2 minutes ago gives 120000 < 300000, so the done
        // screen is shown.
        if (currentTime - lastCleanedTime < 5 * 60 * 1000L) {
            Logger.info(TAG, "currentTime - lastCleanedTime:-->" + (currentTime - lastCleanedTime));
            recentlyCleaned = true;
            listContainer.setVisibility(View.GONE);
            doneLayout = (RelativeLayout) findViewById(R.id.dn);
            showResultLayout(doneLayout);
        } else {
            // Scan path. The looping animation also marks the scan as running, because
            // onScanProgress, updateTrashProgress and onBackPressed all test
            // scanAnim.isAnimating().
            scanAnim.playAnimation();
            scanAnim.loop(true);
            ImageView appIcon = (ImageView) findViewById(R.id.mi);
            animateIconIn(appIcon);
            circleView = (CircleView) findViewById(R.id.dj);
            startCircleAnimation(circleView);
            headerView = inflater.inflate(R.layout.bi, null, false);
            expandableList = (ExpandableListView) listContainer.findViewById(R.id.ge);
            topLayout = (MainTopLayout) listContainer.findViewById(R.id.h2);
            menuButton = (ImageView) findViewById(R.id.j7);
            cleanButton = (Button) listContainer.findViewById(R.id.j2);

            // listContainer is replaced by a lookup of the same id inside itself, and listFrame is
            // then searched for under that result.
            listContainer = (RelativeLayout) listContainer.findViewById(R.id.j5);
            listFrame = (FrameLayout) listContainer.findViewById(R.id.al);
            // The clean button starts disabled and gray until onSelectionChanged finds a nonzero
            // checked size.
            cleanButton.setEnabled(false);
            cleanButton.setTextColor(getResources().getColor(R.color.c5));
            cleanButton.setOnClickListener(this);
            headerHeight = getResources().getDimensionPixelOffset(R.dimen.bf);
            menuButton.setOnClickListener(this);
            recentlyCleaned = false;

            // adHelper prepares the clean task, performs the clean in startClean, and is stopped
            // through setStopped in showConfirmDialog.
            adHelper = cleanManager.createAdHelper(this, false);
            // This first adapter shows the empty placeholder groups. onItemSize and showScanResult
            // replace it with new instances over the same shared arrays.
            adapter = new ExpandableCleanAdapter(this, categories, groups, expandedMap, false, childSizes, checkedChildren);
            adapter.setSelectionListener(this);
            expandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The header is added as not selectable and takes list position 0, which
            // computeScrollOffset allows for.
            expandableList.addHeaderView(headerView, null, false);
            expandableList.setAdapter(adapter);

            expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Every scroll recomputes the pixel offset and passes it, with the header's
                    // current height, to topLayout.updateScroll.
                    scrollOffset = computeScrollOffset(view);
                    topLayout.updateScroll(scrollOffset, headerView.getHeight());
                }
            });

            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Handles the tap itself and returns true, so the list's default toggle does
                    // not also run; expanding here has no animation.
                    if (parent.isGroupExpanded(groupPosition)) {
                        parent.collapseGroup(groupPosition);
                    } else {
                        parent.expandGroup(groupPosition, false);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * ObjectAnimator resolves "radius" and "lineAlpha" to setRadius(int) and setLineAlpha(float)
     * on CircleView. Both pulse every 1000 ms and repeat until the screen is destroyed.
     */
    private void startCircleAnimation(CircleView circleView) {
        scaleAnimator = ObjectAnimator.ofInt(circleView, "radius", 137, 160);
        scaleAnimator.setDuration(1000);
        scaleAnimator.start();
        scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);

        alphaAnimator = ObjectAnimator.ofFloat(circleView, "lineAlpha", 1f, 0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.start();
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Icon pulse loop: scale in, wait 400 ms, scale out, wait 400 ms, repeat. animateIconIn and
     * animateIconOut call each other through postDelayed with no stop condition.
     */
    private void animateIconIn(final ImageView icon) {
        Animation scaleIn = AnimationUtils.loadAnimation(this, R.anim.ad);
        icon.setAnimation(scaleIn);
        scaleIn.start();
        // setFillAfter keeps the final scale of each phase, so the icon holds its size during the
        // 400 ms pause.
        scaleIn.setFillAfter(true);

        scaleIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateIconOut(icon);
                    }
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void animateIconOut(final ImageView icon) {
        Animation scaleOut = AnimationUtils.loadAnimation(this, R.anim.af);
        icon.setAnimation(scaleOut);
        scaleOut.start();
        scaleOut.setFillAfter(true);

        scaleOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateIconIn(icon);
                    }
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * 显示清理结果的layout
     */
    private void showResultLayout(final View doneLayout) {
        // Done screen: the status bar goes back to startColor, the done animation plays, and its
        // end listener calls animateResultText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(startColor));
        }
        doneLayout.setVisibility(View.VISIBLE);
        final LottieAnimationView doneAnim = (LottieAnimationView) doneLayout.findViewById(R.id.go);
        doneAnim.playAnimation();
        doneAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateResultText(doneAnim, doneLayout);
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
     * Shows the stored last clean size, or a fixed fallback text when none is stored, then moves
     * the text up and moves the finished animation up and out. Example: a screen width of 1080 and
     * no Y rotation give top = (540 - 0) / 2 = 270, so the text rises 270 px while the animation
     * rises 540 px and fades, both over 1500 ms.
     */
    private void animateResultText(LottieAnimationView resultAnim, View doneLayout) {
        final TextView sizeText = (TextView) doneLayout.findViewById(R.id.dm);
        sizeText.setTypeface(Typeface.createFromAsset(getAssets(), "FjallaOne-Regular.ttf"));
        String size = prefs.getLastCleanSize();
        // The text goes through Html.fromHtml, so any markup in the stored size is rendered.
        sizeText.setText(Html.fromHtml(TextUtils.isEmpty(size) ? "30.9MB" : size));
        LinearLayout resultTextLayout = (LinearLayout) doneLayout.findViewById(R.id.ly);
        resultTextLayout.setVisibility(View.VISIBLE);
        final FrameLayout doneFrame = (FrameLayout) doneLayout.findViewById(R.id.aq);
        final ImageView centerDot = (ImageView) doneLayout.findViewById(R.id.ha);

        DimenUtil.getScreenWidth();
        final int top = (int) (DimenUtil.getScreenWidth() / 2 - resultTextLayout.getRotationY()) / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultTextLayout, "translationY", -top);
        animator.setDuration(1500);
        animator.start();
        ObjectAnimator topToCenterAnimator = ObjectAnimator.ofFloat(resultAnim, "translationY", -DimenUtil.getScreenWidth() / 2);
        topToCenterAnimator.setDuration(1500);
        topToCenterAnimator.start();
        ObjectAnimator resultAnimFadeAnim = ObjectAnimator.ofFloat(resultAnim, "alpha", 1f, 0f);
        resultAnimFadeAnim.setDuration(1500);
        resultAnimFadeAnim.start();

        // The frame scales in at the same time as the three property animations above.
        doneFrame.setVisibility(View.VISIBLE);
        final Animation scale_in = AnimationUtils.loadAnimation(this, R.anim.a8);
        doneFrame.startAnimation(scale_in);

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


    /**
     * Estimates how far the list has scrolled in pixels, taking every row to be as tall as the
     * first visible one. Example: first visible position 3, its top at -40, row height 100 and
     * headerHeight 200 give 40 + 300 + 200 = 540; at position 0 with top -25 the result is 25. An
     * empty list returns 0.
     */
    public int computeScrollOffset(AbsListView listView) {
        View firstVisibleItem = listView.getChildAt(0);
        if (firstVisibleItem == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = firstVisibleItem.getTop();
        int headerOffset = firstVisiblePosition >= 1 ? headerHeight : 0;
        return (-top) + firstVisiblePosition * firstVisibleItem.getHeight() + headerOffset;
    }

    /**
     * Builds the four categories, one empty CleanItem per category, and sets every group to
     * expanded. It also fetches cleanManager, so it must run before initViews. A second call
     * clears categories but replaces groups, expandedMap and the arrays with new objects.
     */
    private void initData() {
        groups = new ArrayList<>();
        expandedMap = new HashMap<>();
        cleanManager = CleanManager.getInstance();
        categories.clear();
        categories.add(new MemoryCategory());
        categories.add(new TrashCategory());
        categories.add(new TempCategory());
        categories.add(new ApkCategory());

        childSizes = new ArrayList<>();

        int categorySize = categories.size();
        int childSize = 1000;
        checkedChildren = new boolean[categorySize][childSize];
        for (int i = 0; i < categories.size(); i++) {
            CleanItem group = new CleanItem();
            groups.add(group);
            expandedMap.put(i, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.j6:
                onBackPressed();
                break;
            case R.id.j7:
                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
                break;
            case R.id.j2:
                // The clean button also closes the screen: when no category has results,
                // showScanResult puts this same string on it, and the button text is compared
                // here.
                if (cleanButton.getText().toString().equals(getString(R.string.eg))) {
                    finish();
                } else {
                    // Taps that ClickUtil.isFastClick flags are ignored.
                    if (!ClickUtil.isFastClick(v)) {
                        startClean();
                    }
                }
                break;
        }
    }

    /**
     * 清除垃圾文件
     */
    public void startClean() {
        // Switches from the list to the result layout, then starts the clean. sizeText and
        // resultLabel are looked up here because the count-up in onCleanStart and
        // showFinalAnimations write to them later, so this must run before those.
        recentlyCleaned = true;
        listContainer.setVisibility(View.GONE);
        resultLayout = (RelativeLayout) findViewById(R.id.dp);
        resultLayout.setVisibility(View.VISIBLE);
        resultFrame = (FrameLayout) resultLayout.findViewById(R.id.aq);
        sizeText = (TextView) findViewById(R.id.qg);
        resultLabel = (TextView) findViewById(R.id.cq);
        // A task is prepared and executed and its result is wrapped in cleanResult; then the
        // checked items of the current adapter go to adHelper.clean.
        CleanTask cleaner = adHelper.prepareTask();
        cleaner.execute();
        cleanResult = CleanResult.create(cleaner);

        // Taken before the clean, so onCleanStart adds exactly this amount to the lifetime total.
        trashSize = adapter.getCheckedSize();
        if (AppConfig.DEBUG) Log.d(TAG,"trashSize1111:"+trashSize);
        adHelper.clean(this, adapter.getCheckedItems());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "isAddAd:"+isAddAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // alphaAnimator is created together with scaleAnimator, so one null check covers both; the
        // recently-cleaned path creates neither.
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            alphaAnimator.cancel();
        }
    }

    @Override
    public void onScanProgress(final String desc, final int percent, final long size) {
        if (AppConfig.DEBUG) Log.d(TAG, "onScanProgressUpdate desc:" + desc + ",percent:" + percent + ",size:" + size);
        // All fields are written before posting. The posted runnable reads the scanProgress field
        // when it runs, so it may see a later progress than the call that posted it.
        totalScanSize = size;
        scanDesc = desc;
        scanPercent = percent;
        scanProgress = new ScanProgress();
        scanProgress.setDesc(desc);
        scanProgress.setPercent(percent);
        scanProgress.setSize(size);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 0);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // latestScanSize and lastProgress are updated even when nothing is drawn, so the
                // end listeners in updateTrashProgress can catch up to them.
                latestScanSize = size;
                lastProgress = scanProgress;
                // Progress is drawn only when the size has grown past the last drawn size,
                // scanAnim.isAnimating() returns true and no progress animation runs. Smaller or
                // equal sizes are dropped.
                if (lastTrashSize<size && scanAnim.isAnimating() && !isAnimating) {
                    updateTrashProgress(scanProgress);
                }
            }
        });
    }

    /**
     * Mixes two ARGB colors channel by channel: ratio 0 gives color1 and ratio 1 gives color2, and
     * the int cast truncates each channel. Example with 0xff3cc465, 0xffff7d61 and 0.5: red 60 +
     * 195 * 0.5 = 157, green 196 - 71 * 0.5 = 160, blue 101 - 4 * 0.5 = 99, and alpha stays 255.
     */
    public static int blendColor(int color1, int color2, float ratio) {
        int a1 = Color.alpha(color1);
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int a2 = Color.alpha(color2);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        return Color.argb((int) (a1 + (a2 - a1) * ratio), (int) (r1 + (r2 - r1) * ratio), (int) (g1 + (g2 - g1) * ratio), (int) (b1 + (b2 - b1) * ratio));
    }

    @Override
    public void onItemSize(ScanItemType type, long size) {
        switch (type) {
            case APP_MEM:
                groups.get(0).setChecked(true);
                groups.get(0).setSize(size);
                break;
            case APP_TRASH_FILE:
                groups.get(1).setChecked(true);
                groups.get(1).setSize(size);
                break;
            case THUMBNAIL:
            case TEMP_FILE:
            case LOG_FILE:
            case EMPTY_FOLDER:
                // Four types share group 2, so their sizes add up; the other cases overwrite with
                // the latest size. Example: 2 MB of thumbnails and then 3 MB of logs leave group 2
                // at 5 MB.
                otherSize += size;
                groups.get(2).setChecked(true);
                groups.get(2).setSize(otherSize);
                break;
            case APK_FILE:
                groups.get(3).setChecked(true);
                groups.get(3).setSize(size);
                break;
        }

        // The adapter gets a copy of the list but the same CleanItem objects. It is stored in the
        // field at once, so onSelectionChanged and startClean already use it before it is shown.
        final ArrayList<CleanItem> list = new ArrayList<CleanItem>(groups);

        adapter = new ExpandableCleanAdapter(this, categories, list, expandedMap, false, childSizes, checkedChildren);
        adapter.setSelectionListener(this);

        // The new adapter is attached 1500 ms later, unless showScanResult has set cleanFinished
        // in the meantime; this keeps a late refresh from replacing the final adapter.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cleanFinished) {
                    return;
                }
                expandableList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }, 1500);
    }

    /**
     * Draws one progress step in two parts: a percent animation while the unit is unchanged, then
     * a size display chosen by unit. Both parts end by recording the step in lastTrashSize and
     * currentProgress, except when the percent is unchanged, which returns before either is
     * written.
     */
    private void updateTrashProgress(final ScanProgress trashProgress) {
        if (AppConfig.DEBUG) Log.d(TAG, "trashProgress:" + trashProgress.toString());
        long currentSize = trashProgress.getSize();
        TextView tvScanSize = (TextView) findViewById(R.id.mh);
        tvScanSize.setTypeface(Typeface.createFromAsset(getAssets(), "FjallaOne-Regular.ttf"));
        TextView tvScanUnit = (TextView) findViewById(R.id.qh);
        tvScanUnit.setTypeface(Typeface.createFromAsset(getAssets(), "FjallaOne-Regular.ttf"));
        TextView tvScanDesc = (TextView) findViewById(R.id.me);
        TextView tvScanPercent = (TextView) findViewById(R.id.md);
        // Taken on the first draw or when the formatted unit is unchanged; a unit change such as
        // KB to MB skips the percent animation for this step.
        if (lastTrashSize==0 || (formatSizeUnit(lastTrashSize).equals(formatSizeUnit(currentSize)))) {
            // 单位没有变化
            if (currentProgress.getPercent() == trashProgress.getPercent()) {
                // 百分比没有变化
                return;
            }
            isAnimating = true;
            // Counts from the last drawn percent to the new one over 2000 ms. At 50% the circle
            // sweeps 180 degrees and the background is the halfway blend from blendColor.
            ValueAnimator animator = ValueAnimator.ofInt(currentProgress.getPercent(), trashProgress.getPercent());
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int percent = (int) animation.getAnimatedValue();
                    String s = "Scanning  " + percent + "%";
                    tvScanDesc.setText(scanDesc);
                    tvScanPercent.setText(s);
                    CircleView circleView = CleanActivity.this.circleView;
                    float v = percent / 100f;
                    circleView.setSweepAngle(360 * v);
                    scanLayout.setBackgroundColor(blendColor(startColor, endColor, v));
                    if (scanAnim.isAnimating() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(blendColor(startColor, endColor,v)));
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    // Draws again with the newest progress while the size has grown past the last
                    // drawn size or this step is below 100%, so steps that arrived during the
                    // animation are caught up.
                    if ((latestScanSize>lastTrashSize) || (trashProgress.getPercent() != 100)) {
                        if (scanAnim.isAnimating()) updateTrashProgress(lastProgress);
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
        // The count is animated only on the first draw or while the unit stays MB, and the first
        // draw counts from 0. Example: from 12.5MB to 40.2MB the number counts 12 to 40, dropping
        // the fractions. A change into MB from another unit matches no branch, so nothing is drawn
        // until the next step, which then compares MB with MB.
        if ((lastTrashSize == 0) || (formatSizeUnit(lastTrashSize).equals(formatSizeUnit(currentSize)) && ("MB".equals(formatSizeUnit(currentSize))))) {
            isAnimating = true;
            final String newSizeUnit = formatSizeUnit(currentSize);
            // Strips a two-letter unit before parsing. Only a nonzero lastTrashSize reaches the
            // parse, and then its unit is MB, so two characters is always right here.
            int oldSize = (lastTrashSize==0) ? 0 : (int) Float.parseFloat(FormatUtil.formatSize(lastTrashSize).substring(0, FormatUtil.formatSize(lastTrashSize).length() - 2));
            String newSizeText = FormatUtil.formatSize(currentSize);
            int newSize;
            // Two-letter units drop two characters and the bare B drops one before parsing.
            if (newSizeText.endsWith("GB") || (newSizeText.endsWith("MB") || newSizeText.endsWith("KB"))) {
                newSize = (int) Float.parseFloat(newSizeText.substring(0, newSizeText.length() - 2));
            } else {
                newSize = (int) Float.parseFloat(newSizeText.substring(0, newSizeText.length() - 1));
            }
            ValueAnimator sizeAnimator = ValueAnimator.ofInt(oldSize, newSize);
            sizeAnimator.setDuration(2000);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // padSizeNumber shows a one-digit count such as 7 as 7.0.
                    String sAnim = padSizeNumber(String.valueOf(sizeAnimator.getAnimatedValue()));
                    CleanActivity.this.topLayout.setSize(sAnim, newSizeUnit);
                    tvScanSize.setText(sAnim);
                    tvScanUnit.setText(newSizeUnit);
                }
            });
            sizeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;

                    // Same replay rule as the percent animation. Here the replay is not gated on
                    // scanAnim.isAnimating().
                    if ((latestScanSize>lastTrashSize) || (trashProgress.getPercent() != 100)) {
                        updateTrashProgress(lastProgress);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            sizeAnimator.start();
        } else if ("GB".equals(formatSizeUnit(currentSize))) {
            String sizeUnit = formatSizeUnit(currentSize);
            String sizeText = FormatUtil.formatSize(currentSize).substring(0, FormatUtil.formatSize(currentSize).length() - 2);
            tvScanSize.setText(padSizeNumber(sizeText));
            tvScanUnit.setText(sizeUnit);
            topLayout.setSize(sizeText,sizeUnit);
        } else if ("KB".equals(formatSizeUnit(currentSize))) {
            String sizeUnit = formatSizeUnit(currentSize);
            String sizeText = FormatUtil.formatSize(currentSize).substring(0, FormatUtil.formatSize(currentSize).length() - 2);
            tvScanSize.setText(padSizeNumber(sizeText));
            tvScanUnit.setText(sizeUnit);
            topLayout.setSize(sizeText,sizeUnit);
        } else if ("B".equals(formatSizeUnit(currentSize))) {
            String sizeUnit = formatSizeUnit(currentSize);
            String sizeText = FormatUtil.formatSize(currentSize).substring(0, FormatUtil.formatSize(currentSize).length() - 1);
            tvScanSize.setText(padSizeNumber(sizeText));
            tvScanUnit.setText(sizeUnit);
            topLayout.setSize(sizeText,sizeUnit);
        }
        // Reached on every path except the unchanged-percent return.
        lastTrashSize = currentSize;
        currentProgress = trashProgress;
    }

    /**
     * Checks GB, MB and KB before falling back to B; the order matters because every unit text
     * ends in B.
     */
    private String formatSizeUnit(long currentSize) {
        String text = FormatUtil.formatSize(currentSize);
        return text.endsWith("GB") ? "GB" : text.endsWith("MB") ? "MB" : text.endsWith("KB") ? "KB" : "B";
    }

    /**
     * One-character text gets ".0" appended, so "7" becomes "7.0"; longer text is returned
     * unchanged. A single non-digit character makes Integer.parseInt throw NumberFormatException.
     */
    private String padSizeNumber(String sizeText) {
        return sizeText.length()==1 ? Integer.parseInt(sizeText) + ".0" : sizeText;
    }

    /**
     * Runs once per screen: both scan-end callbacks come here, and cleanFinished stops the second.
     */
    private void showScanResult(boolean stop) {
        if (cleanFinished) {
            return;
        }
        cleanFinished = true;
        // The scan view stays up for 2500 ms more before the list replaces it. Cancelling scanAnim
        // then also turns off the scanAnim.isAnimating() checks elsewhere.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                scanAnim.cancelAnimation();
                scanAnim.removeAllAnimatorListeners();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(endColor));
                }
            }
        }, 2500);
        // Prepares and executes a task, then hands its result to every category; the indexes of
        // categories whose hasResult() is false are collected.
        CleanTask cleaner = adHelper.prepareTask();
        cleanResult = CleanResult.create(cleaner);
        cleaner.execute();
        List<Integer> emptyIndices = new ArrayList<Integer>();
        for (int i = 0; i < categories.size(); i++) {
            CleanCategory group = categories.get(i);
            group.setResult(cleaner.getResult());
            if (!group.hasResult()) {
                emptyIndices.add(i);
            }
        }
        if (!emptyIndices.isEmpty()) {
            final List<CleanCategory> shownCategories = new ArrayList<CleanCategory>(categories);
            // Indexes are removed from last to first so earlier removals do not shift later ones,
            // and the int cast selects remove(int index) rather than remove(Object). Example:
            // empty indexes [1, 3] remove 3 first, then 1, leaving categories 0 and 2.
            for (int i = emptyIndices.size() - 1; i >= 0; i--) {
                shownCategories.remove((int) emptyIndices.get(i));
            }
            if (AppConfig.DEBUG) Log.d(TAG,"group.size:" + shownCategories.size());
            // With nothing to show, the list and top layout are hidden, the empty layouts are
            // shown, and the clean button gets the string that onClick treats as close.
            if (shownCategories.size() == 0) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        expandableList.setVisibility(View.GONE);
                        cleanButton.setText(CleanActivity.this.getResources().getString(R.string.eg));
                        topLayout.setVisibility(View.GONE);
                        RelativeLayout emptyLayout = (RelativeLayout) findViewById(R.id.jz);
                        emptyLayout.setVisibility(View.VISIBLE);
                        RelativeLayout emptyMessage = (RelativeLayout) findViewById(R.id.jx);
                        emptyMessage.setVisibility(View.VISIBLE);
                    }
                });
            }

            // The adapter receives the filtered category list together with the unfiltered groups
            // list and the shared arrays.
            adapter = new ExpandableCleanAdapter(this, shownCategories, groups, expandedMap, true, childSizes, checkedChildren);
            adapter.setSelectionListener(this);

            // After categories are filtered out, the rows are filled by position in the filtered
            // list. Row i then belongs to shownCategories.get(i), not to categories.get(i).
            for (int i = 0; i < shownCategories.size(); i++) {
                for (int j = 0; j < shownCategories.get(i).getChildren().size(); j++) {
                    checkedChildren[i][j] = shownCategories.get(i).getChildren().get(j).isChecked();
                }
            }
        } else {
            // No category is empty, so rows match categories one to one.
            adapter = new ExpandableCleanAdapter(this, categories, groups, expandedMap, true, childSizes, checkedChildren);
            adapter.setSelectionListener(this);
            for (int i = 0; i < categories.size(); i++) {
                for (int j = 0; j < categories.get(i).getChildren().size(); j++) {
                    checkedChildren[i][j] = categories.get(i).getChildren().get(j).isChecked();
                }
            }
        }
        // After the adapter is attached, onSelectionChanged runs again so the clean button
        // reflects the checked flags copied above.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                expandableList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                onSelectionChanged();
            }
        });

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Moves the list 20 dp up and shows the total scanned size in the top layout.
                animateTranslate(expandableList, 0f, DimenUtil.dpToPx(CleanActivity.this, -20), 1000);
                topLayout.showResult(1f, FormatUtil.formatSize(totalScanSize),getResources().getString(R.string.h7));
            }
        });

        // All groups are expanded 1500 ms later, once the adapter above has been attached.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    expandableList.expandGroup(i);
                }
            }
        }, 1500);

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Shrinks the bottom margin by 30 dp. Each call would shrink it again, and the
                // cleanFinished guard keeps this to one call.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandableList.getLayoutParams();
                params.bottomMargin -= DimenUtil.dpToPx(CleanActivity.this, 30);
                expandableList.setLayoutParams(params);
            }
        });
    }

    /**
     * Plays the X move and then the Y move, each lasting duration, so the whole move takes twice
     * duration. Example: showScanResult passes x = 0 and 1000 ms, so with no earlier horizontal
     * offset the list waits 1 s and then rises 20 dp over the next second.
     */
    private void animateTranslate(final View view, final float x, final float y, final long duration) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", x);
        animatorX.setDuration(duration);

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", y);
        animatorY.setDuration(duration);
        AnimatorSet as = new AnimatorSet();
        as.play(animatorX).before(animatorY);
        as.start();
    }


    @Override
    public void onScanIdle() {

    }

    @Override
    public void onScanFinished() {
        if (AppConfig.DEBUG) {
            Log.d(TAG, "=====onScanfinish");
        }
        // Scan completion and scan stop share one path, and showScanResult acts only on the first
        // call.
        showScanResult(cleanFinished);
    }

    @Override
    public void onScanStopped() {
        if (AppConfig.DEBUG) {
            Log.d(TAG, "======onScanStop");
        }
        showScanResult(cleanFinished);
    }


    @Override
    public void onCleanStart() {
        // Plays the clean animation, starts the count-up after scanDelay, and runs a background
        // color sweep from endColor back to startColor.
        cleanAnim = (LottieAnimationView) resultLayout.findViewById(R.id.dk);
        cleanAnim.playAnimation();

        cleanAnim.addAnimatorListener(new Animator.AnimatorListener() {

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
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checked size of the current adapter is formatted, stored and split into
                // number and unit; B drops one character, the other units two. Example: 45.3MB
                // gives 45.3 and MB, and the count runs from 0 to 45.3.
                String cleanSize = FormatUtil.formatSize(adapter.getCheckedSize());
                prefs.setLastCleanSize(cleanSize);
                String cleanSizeNumberStr;
                if (cleanSize.endsWith("GB")) {
                    sizeUnit = "GB";
                    cleanSizeNumberStr = cleanSize.substring(0, cleanSize.length() - 2);
                } else if (cleanSize.endsWith("MB")) {
                    sizeUnit = "MB";
                    cleanSizeNumberStr = cleanSize.substring(0, cleanSize.length() - 2);
                } else if (cleanSize.endsWith("KB")) {
                    sizeUnit = "KB";
                    cleanSizeNumberStr = cleanSize.substring(0, cleanSize.length() - 2);
                } else {
                    sizeUnit = "B";
                    cleanSizeNumberStr = cleanSize.substring(0, cleanSize.length() - 1);

                }
                float size = Float.parseFloat(cleanSizeNumberStr);
                cleanAnimator = ValueAnimator.ofFloat(0f, size);
                cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        String text = String.format(Locale.ENGLISH, "%.1f", cleanAnimator.getAnimatedValue());
                        // Values at or below 1 get an extra "0" put in front of the formatted
                        // text.
                        text = ((float) cleanAnimator.getAnimatedValue()) <= 1 ? ("0" + text) : text;
                        sizeText.setText(text + " " + sizeUnit);
                    }
                });
                cleanAnimator.addListener(new Animator.AnimatorListener() {
                    // Set by onAnimationCancel, which Android calls before onAnimationEnd when
                    // onBackPressed cancels; the posted completion step then skips saving.
                    boolean cancelled = false;

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After 400 ms the completion step increments both counters, stores the
                        // size, adds trashSize to the lifetime total, stamps the clean and scan
                        // times with now, and opens the done layout. The lastCleanTime stamp is
                        // what makes initViews skip the scan for the next 5 minutes.
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AppConfig.DEBUG)Log.d(TAG, "clean onAnimationEnd cleanAnimator.isRunning:" + (cleanAnimator.isRunning()));
                                if (cancelled) {
                                    return;
                                }
                                int cleanCount = AppSettings.getInstance().getCleanCount();
                                AppSettings.getInstance().setCleanCount(++cleanCount);

                                int cleanTimes = AppSettings.getInstance().getCleanTimes();
                                AppSettings.getInstance().setCleanTimes(++cleanTimes);
                                prefs.setLastCleanSize(FormatUtil.formatSize(adapter.getCheckedSize()));
                                long totalSize = prefs.getTotalCleanedSize() + trashSize;
                                prefs.setTotalCleanedSize(totalSize);
                                final long currentTime = System.currentTimeMillis();
                                prefs.setLastCleanTime(currentTime);
                                prefs.setLastScanTime(currentTime);

                                showResultLayout(findViewById(R.id.dn));
                            }
                        }, 400);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (AppConfig.DEBUG)Log.d(TAG, "clean onAnimationEnd onAnimationRepeat");
                    }
                });
                cleanAnimator.setDuration(scanDuration + 800);
                cleanAnimator.start();
            }
        }, scanDelay);

        // Runs for scanDelay + scanDuration + 800 = 5570 ms with these values, covering both the
        // wait and the count-up; on Lollipop and later the status bar follows the same color.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), endColor, startColor);
        colorAnimation.setDuration(scanDelay + scanDuration + 800);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatedValue = (int) animator.getAnimatedValue();
                resultLayout.setBackgroundColor(animatedValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(animatedValue));
                }
            }
        });
        colorAnimation.start();

    }

    /**
     * Timeline from a base of resultDelay + scanDelay + scanDuration = 6690 ms: the texts fade out
     * at 7690, a width is measured at 7890, new text fades in at 8190, three views slide out at
     * 8990, the done layout is shown at 10590 and made visible again at 10990, and a settings read
     * follows at 13000. It uses sizeText, resultLabel and cleanAnim, so startClean and
     * onCleanStart must have run first.
     */
    private void showFinalAnimations() {

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeView(sizeText, 1, 0, 500);
                fadeView(resultLabel, 1, 0, 500);
            }
        }, resultDelay + scanDelay + scanDuration + 1000);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The text is changed while both views are fully faded, between the 500 ms
                // fade-out and the fade-in.
                sizeText.setText(sizeText.getText() + " TrashProgress");
                resultLabel.setTextSize(20f);
                resultLabel.setText(getResources().getString(R.string.bh));
                sizeText.setTextSize(20f);
                fadeView(sizeText, 0, 1, 500);
                fadeView(resultLabel, 0, 1, 500);
            }
        }, resultDelay + scanDelay + scanDuration + 1000 + 500);
        // 根据TextView内容的宽度计算居中偏移
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Half of the horizontal space left after both texts and a 10 dp gap.
                int finalSize = (DimenUtil.getScreenWidth() - sizeText.getWidth() - DimenUtil.dpToPx(CleanActivity.this, 10) - resultLabel.getWidth()) / 2;
                sizeText.getWidth();
            }
        }, resultDelay + scanDelay + scanDuration + 1000 + 200);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each view slides up by its own offset, using the two phases of slideOutView.
                slideOutView(cleanAnim, 0f, DimenUtil.dpToPx(CleanActivity.this, -200), 800);
                slideOutView(sizeText, 0f, DimenUtil.dpToPx(CleanActivity.this, -234), 800);
                slideOutView(resultLabel, 0f, DimenUtil.dpToPx(CleanActivity.this, -240), 800);
            }
        }, resultDelay + scanDelay + scanDuration + 2100 + 200);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSettings.getInstance().getCleanTimes();
            }
        }, 13000);

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                showResultLayout(findViewById(R.id.dn));
            }
        }, resultDelay + scanDelay + scanDuration + 2100 + 200 + 1600);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.dn).setVisibility(View.VISIBLE);
            }
        }, resultDelay + scanDelay + scanDuration + 2100 + 200 + 2000);
    }

    /**
     * Animates alpha from start to end; the view's visibility is left as it was.
     */
    private void fadeView(final View view, float start, float end, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", start, end);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Moves horizontally over duration; then, after a fixed 800 ms, moves vertically and fades to
     * transparent at the same time. The second phase follows the first without a gap only when
     * duration is 800, which every call here passes.
     */
    public void slideOutView(final View view, final float x, final float y, final long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", x);
        animator.setDuration(duration);
        animator.start();

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", y);
                animator2.setDuration(duration);
                animator2.start();


                ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
                fadeAnimator.setDuration(duration);
                fadeAnimator.start();
            }
        }, 800);

    }

    @Override
    public void onBackPressed() {
        // A running count-up is paused and then cancelled, which sets its cancelled flag so the
        // completion step saves nothing.
        if (cleanAnimator != null && cleanAnimator.isRunning()) {
            cleanAnimator.pause();
            cleanAnimator.cancel();
        }

        // 扫描时，提示用户是否中途返回
        if (scanAnim.isAnimating()) {
            // While the scan animation runs, back asks for confirmation instead of leaving;
            // scanAnim must have been set by initViews. Both strings pass through padSizeNumber,
            // which changes only one-character text.
            showConfirmDialog(this, padSizeNumber(getResources().getString(R.string.b6)), padSizeNumber(getResources().getString(R.string.fl)));
        } else {
            // Leaving also sends a broadcast whose action is the package name with BACK_ACTION
            // appended directly; for example, a package x.y gives x.yBACK_ACTION.
            super.onBackPressed();
            Intent intent=new Intent();
            intent.setAction(getPackageName()+"BACK_ACTION");
            sendBroadcast(intent);
        }
    }

    /**
     * Builds a centered dialog from a custom layout with the given title and message; the negative
     * text only dismisses it.
     */
    public void showConfirmDialog(Context c, String title, String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(c).create();
        View view = LayoutInflater.from(c).inflate(R.layout.an, null, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.pn);
        TextView tvMsg = (TextView) view.findViewById(R.id.jm);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        TextView tvNo = (TextView) view.findViewById(R.id.d6);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvYes = (TextView) view.findViewById(R.id.kt);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming stops the scan and jumps from the scan view to the list. The activity
                // stays open.
                dialog.dismiss();
                adHelper.setStopped(true);
                scanLayout.setVisibility(View.GONE);
                scanAnim.cancelAnimation();
                scanAnim.removeAllAnimatorListeners();
                listContainer.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(ColorUtil.toStatusBarColor(endColor));
                }
            }
        });
        dialog.setView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The height wraps the content and the window is centered before show().
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Every launch from this screen, including the menu, uses the custom enter transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.o, R.anim.n);
    }

    /**
     * Every finish, including the one in onStoragePermissionDenied, plays the custom exit
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.m, R.anim.p);
    }

    /**
     * The clean button is enabled only while the current adapter reports a nonzero checked size.
     * This activity is set as selection listener on each adapter it builds, and showScanResult
     * calls this method directly after attaching its adapter.
     */
    @Override
    public void onSelectionChanged() {
        if (adapter.getCheckedSize() == 0) {
            cleanButton.setEnabled(false);
        } else {
            cleanButton.setEnabled(true);
        }
    }

    @Override
    public void onCleanProgress(int percent, long size, ScanItemType type) {
    }

    @Override
    public void onCleanFinished(long size) {
    }

}
