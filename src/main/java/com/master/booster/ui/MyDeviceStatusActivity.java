/*
 * Builds a one-time device status screen. onCreate reads an int extra and registers the activity
 * with AppManager, then initViews fills every section once from CpuMonitor, DeviceInfoManager,
 * DimenUtil, CameraInfo and Build fields, and nothing refreshes them later. The three usage
 * sections share one rule: a percentage truncated to int picks drawable bl below 50 and drawable
 * e3 from 50 up. updateStorageInfo sets storageSizes only when external storage is mounted, and
 * updateRamDetails reads that field, so updateRamDetails must keep running after
 * updateStorageInfo. Opening and closing screens from here play fixed transition animations.
 */
package com.master.booster.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.booster.ramcleaner.ddjs.R;
import com.master.booster.BoostApplication;

import app.booster.util.AppConfig;
import app.booster.util.AppManager;
import app.booster.util.BaseActivity;
import app.booster.util.CameraInfo;
import app.booster.util.ColorUtil;
import app.booster.util.CpuMonitor;
import app.booster.util.DeviceInfoManager;
import app.booster.util.DimenUtil;
import app.booster.util.FormatUtil;
import android.support.v4.content.ContextCompat;

import java.util.Map;

/**
 * 设备状态
 */
public class MyDeviceStatusActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyDeviceStatusActivity.class.getSimpleName();
    /**
     * Extra key that onCreate reads into fullscreenAdKey; a caller passes an int under it, and 0
     * is used when it is missing.
     */
    public static final String FULLSCREEN_AD_KEY = "fullscreen_adkey";
    private ImageView statusImage;
    private int fullscreenAdKey = 0;
    /**
     * Stays null unless updateStorageInfo finds external storage mounted, and updateRamDetails
     * checks for null before indexing it. The debug log in updateStorageInfo labels elements 0, 1
     * and 2 as total, available and used sizes.
     */
    private long[] storageSizes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with AppManager before the layout is set.
        AppManager.addActivity(this);
        setContentView(R.layout.ae);
        // setStatusBarColor exists only from API 21, hence the version check; older devices skip
        // the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ColorUtil.toStatusBarColor(getResources().getColor(R.color.c3)));
        }
        // getIntExtra falls back to 0 when the extra is absent, which is the same value kept when
        // there is no intent.
        Intent intent = getIntent();
        if (intent != null) {
            fullscreenAdKey = intent.getIntExtra(FULLSCREEN_AD_KEY, 0);
        }
        initViews();
    }


    /**
     * Wires the j6 image to onClick and starts the kv animation, then runs each update method
     * once, in this order.
     */
    private void initViews() {

        ((ImageView) findViewById(R.id.j6)).setOnClickListener(this);

        ((LottieAnimationView) findViewById(R.id.kv)).playAnimation();

        RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.ku);
        updateCpuUsage();
        updateMemoryInfo();
        updateStorageInfo();
        updateDeviceInfo();
        updateCpuDetails();
        updateRamDetails();
        updateScreenInfo();
        updateMultiTouchStatus();
        updateFeatureStatus();
    }

    private void updateCpuUsage() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.es);
        TextView usageText = (TextView) findViewById(R.id.eu);
        // Multiplying the ratio by 100 and casting truncates: for example, 0.537 becomes 53, which
        // is at least 50, so the e3 drawable is used.
        int usage = (int) (CpuMonitor.getInstance().getUsageRatio() * 100);
        if (usage < 50) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bl));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.e3));
        }
        progressBar.setProgress(usage);
        usageText.setText(usage + "%");
    }

    private void updateMemoryInfo() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.lr);
        TextView memoryText = (TextView) findViewById(R.id.lt);
        String memoryFormat = getString(R.string.f7);
        long total = DeviceInfoManager.getInstance(BoostApplication.getInstance()).getTotalMemory();
        // Used memory is total minus available. For example, a total of 3 GB with 1 GB free shows
        // 2 GB used, with both sizes formatted by FormatUtil.formatSize into string f7.
        long used = total - DeviceInfoManager.getInstance(BoostApplication.getInstance()).getAvailableMemory();
        String totalStr = FormatUtil.formatSize(total);
        // 已使用空间
        String usedStr = String.format(memoryFormat, FormatUtil.formatSize(used), totalStr);
        // The bar takes its percentage from getMemoryUsageRatio, a separate call from the two
        // values the text is built from, so the text and the bar come from different reads.
        int usage = (int) (DeviceInfoManager.getInstance(BoostApplication.getInstance()).getMemoryUsageRatio() * 100);
        memoryText.setText(usedStr);

        if (usage < 50) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bl));
        } else {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.e3));
        }
        progressBar.setProgress(usage);
    }

    private void updateStorageInfo() {
        // Any state other than MEDIA_MOUNTED hides the om section and leaves storageSizes null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageSizes = DeviceInfoManager.getInstance(BoostApplication.getInstance()).getStorageSizes();
            ProgressBar storageBar = (ProgressBar) findViewById(R.id.on);
            TextView storageText = (TextView) findViewById(R.id.op);
            // 内部存储空间
            String storageStr = String.format(getString(R.string.gj), FormatUtil.formatSize(storageSizes[2]), FormatUtil.formatSize(storageSizes[0]));
            // Progress is element 2 divided by element 0 as floats: for example, 24 GB of 64 GB
            // gives 0.375, which is 37 after the cast. A zero element 0 gives NaN or an infinite
            // value here rather than an exception.
            float progress = (float) storageSizes[2] / (float) storageSizes[0];
            storageText.setText(storageStr);
            int usage = (int) (progress * 100);

            if (usage < 50) {
                storageBar.setProgressDrawable(getResources().getDrawable(R.drawable.bl));
            } else {
                storageBar.setProgressDrawable(getResources().getDrawable(R.drawable.e3));
            }
            storageBar.setProgress(usage);

            if (AppConfig.DEBUG) {
                Log.d(TAG, "totalSize:" + storageSizes[0] + ",availableSize:" + storageSizes[1] + ",usedSize:" + storageSizes[2]);
            }
        } else {
            RelativeLayout extraInfoLayout = (RelativeLayout) findViewById(R.id.om);
            extraInfoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the manufacturer in upper case followed by the model, the Android release and the
     * build display string; the hb row is always hidden.
     */
    private void updateDeviceInfo() {
        TextView deviceText = (TextView) findViewById(R.id.ld);
        TextView versionText = (TextView) findViewById(R.id.b5);
        TextView rootText = (TextView) findViewById(R.id.m6);
        TextView buildText = (TextView) findViewById(R.id.gp);

        String model = Build.MODEL;
        String brand = Build.MANUFACTURER;
        String osVersion = Build.VERSION.RELEASE;
        String build = Build.DISPLAY;
        boolean debug = AppConfig.DEBUG;
        versionText.setText("Android " + osVersion);
        deviceText.setText(brand.toUpperCase() + " " + model);
        buildText.setText(build);

        LinearLayout modeLayout = (LinearLayout) findViewById(R.id.hb);
        modeLayout.setVisibility(View.GONE);

        // isRooted picks string fh when true and string e2 otherwise.
        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).isRooted()) {
            rootText.setText(getString(R.string.fh));
        } else {
            rootText.setText(getString(R.string.e2));
        }

        // The camera rows are filled only with camera permission; otherwise both are hidden.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            updateSensorInfo();
        } else {
            View backSensorLayout = findViewById(R.id.bz);
            View frontSensorLayout = findViewById(R.id.gs);
            backSensorLayout.setVisibility(View.GONE);
            frontSensorLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Called from updateDeviceInfo only after the CAMERA permission check. Each row is kept only
     * when the id returned by CameraInfo equals the matching facing constant, CAMERA_FACING_BACK
     * or CAMERA_FACING_FRONT. Any other value hides that row, and the shown text comes from
     * CameraInfo.getCameraInfo called with that facing constant.
     */
    public void updateSensorInfo() {

        TextView rearView = (TextView) findViewById(R.id.c0);
        TextView foreView = (TextView) findViewById(R.id.gt);

        int rearCameraId = CameraInfo.getBackCameraId();
        int frontCameraId = CameraInfo.getFrontCameraId();

        if (rearCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            rearView.setText(CameraInfo.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK));
        } else {
            LinearLayout rearLayout = (LinearLayout) findViewById(R.id.bz);
            rearLayout.setVisibility(View.GONE);
        }

        if (frontCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            foreView.setText(CameraInfo.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT));
        } else {
            LinearLayout foreLayout = (LinearLayout) findViewById(R.id.gs);
            foreLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the CPU rows from the cpu_name, cpu_cores and cpu_hardware entries of the map returned
     * by getCpuInfo, and shows getMaxFrequency as the frequency text.
     */
    private void updateCpuDetails() {
        LinearLayout hardwareLayout = (LinearLayout) findViewById(R.id.ek);
        TextView hardwareText = (TextView) findViewById(R.id.ej);
        TextView cpuNameText = (TextView) findViewById(R.id.em);
        TextView coreText = (TextView) findViewById(R.id.eh);
        TextView frequencyText = (TextView) findViewById(R.id.ei);

        // This log is not gated by AppConfig.DEBUG, so it runs every time and makes four extra
        // DeviceInfoManager calls.
        Log.d(TAG, "cpuName:" + DeviceInfoManager.getInstance(BoostApplication.getInstance()).getCpuInfo() + ",:" + DeviceInfoManager.getInstance(BoostApplication.getInstance()).getCpuDetail() + ",maxFrequency:" + DeviceInfoManager.getInstance(BoostApplication.getInstance()).getMaxFrequency() + ",minFrequency:" + DeviceInfoManager.getInstance(BoostApplication.getInstance()).getMinFrequency());
        Map<String, String> cpuInfo = DeviceInfoManager.getInstance(BoostApplication.getInstance()).getCpuInfo();
        cpuNameText.setText(cpuInfo.get("cpu_name"));
        // A missing cpu_cores entry is concatenated as the text "null Cores".
        coreText.setText(cpuInfo.get("cpu_cores") + " Cores");
        if (AppConfig.DEBUG) {
            Log.d(TAG, "cpu_hardware：" + cpuInfo.get("cpu_hardware"));
        }
        // TextUtils.isEmpty covers both a missing entry and an empty one; in either case the whole
        // ek row is hidden.
        if (!TextUtils.isEmpty(cpuInfo.get("cpu_hardware"))) {
            hardwareText.setText(cpuInfo.get("cpu_hardware"));
        }else{
            hardwareLayout.setVisibility(View.GONE);
        }
        frequencyText.setText(DeviceInfoManager.getInstance(BoostApplication.getInstance()).getMaxFrequency());
    }

    /**
     * Shows RAM and, when storageSizes was loaded, storage, each as available over total megabytes
     * via toMegabytes.
     */
    public void updateRamDetails() {

        TextView ramText = (TextView) findViewById(R.id.ls);
        TextView internalStorageText = (TextView) findViewById(R.id.m5);
        TextView storageText = (TextView) findViewById(R.id.mu);

        long totalMem = toMegabytes(DeviceInfoManager.getInstance(BoostApplication.getInstance()).getTotalMemory());
        long availableMem = toMegabytes(DeviceInfoManager.getInstance(BoostApplication.getInstance()).getAvailableMemory());
        // String f9 gets the available number on its own and the total with an MB suffix appended
        // here.
        ramText.setText(String.format(getString(R.string.f9), "" + availableMem, totalMem + "MB"));

        // storage sizes are only loaded when external storage is mounted
        if (storageSizes != null) {
            // Reuses totalMem and availableMem for storage elements 0 and 1; the same ff string
            // goes to both m5 and mu.
            totalMem = toMegabytes(storageSizes[0]);
            availableMem = toMegabytes(storageSizes[1]);
            String storageInfo = String.format(getString(R.string.ff), "" + availableMem, totalMem + "MB");
            internalStorageText.setText(storageInfo);
            storageText.setText(storageInfo);
        }
    }

    /**
     * Two integer divisions truncate: 1048575 bytes gives 0, and 3221225472 gives 3145728 KB and
     * then 3072. Negative input truncates toward zero.
     */
    private long toMegabytes(long bytes) {
        long kb = bytes / 1024;
        return kb / 1024;
    }

    private void updateScreenInfo() {
        TextView resolutionText = (TextView) findViewById(R.id.mo);
        TextView densityText = (TextView) findViewById(R.id.mm);

        String resolution = getString(R.string.fr);
        // Adds the navigation bar height to DimenUtil's height: for example, 1794 plus 126 shows
        // 1920. When getNavigationBarHeight returns 0, the DimenUtil value is shown as it is.
        int screenHeight = DimenUtil.getScreenHeight() + getNavigationBarHeight(this);
        resolutionText.setText(String.format(resolution, "" + DimenUtil.getScreenWidth(), "" + screenHeight));
        densityText.setText(DimenUtil.getDensityDpi() + " DPI");
    }

    public void updateMultiTouchStatus() {

        TextView multiTouchText = (TextView) findViewById(R.id.mn);

        // hasScreenFeature picks gm when true and e3 otherwise, the same pair of strings
        // updateFeatureStatus uses.
        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasScreenFeature(this)) {
            multiTouchText.setText(getString(R.string.gm));
        } else {
            multiTouchText.setText(getString(R.string.e3));
        }

    }

    /**
     * Platform resources are looked up by name, and getIdentifier returns 0 for an unknown name.
     * The height counts only when config_showNavigationBar exists and is true. If
     * navigation_bar_height is absent, getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0 && context.getResources().getBoolean(resourceId)) {
            int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // Both logs run regardless of AppConfig.DEBUG, and the first one prints the resource
            // id rather than a height.
            Log.d(TAG, "height：" + id);
            int height = context.getResources().getDimensionPixelSize(id);
            Log.d(TAG, "height：" + height);
            return height;
        }
        return 0;
    }

    /**
     * Each of the seven rows takes gm or e3 from hasFeature, called with 1 through 7 in the order
     * the views are declared, with one DeviceInfoManager lookup per row.
     */
    private void updateFeatureStatus() {
        TextView bluetoothText = (TextView) findViewById(R.id.t);
        TextView nfcText = (TextView) findViewById(R.id.j1);
        TextView gpsText = (TextView) findViewById(R.id.l2);
        TextView wifiText = (TextView) findViewById(R.id.h0);
        TextView flashText = (TextView) findViewById(R.id.i5);
        TextView compassText = (TextView) findViewById(R.id.fz);
        TextView fingerprintText = (TextView) findViewById(R.id.p_);

        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasFeature(1)) {
            bluetoothText.setText(getString(R.string.gm));
        } else {
            bluetoothText.setText(getString(R.string.e3));
        }

        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasFeature(2)) {
            nfcText.setText(getString(R.string.gm));
        } else {
            nfcText.setText(getString(R.string.e3));
        }

        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasFeature(3)) {
            gpsText.setText(getString(R.string.gm));
        } else {
            gpsText.setText(getString(R.string.e3));
        }

        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasFeature(4)) {
            wifiText.setText(getString(R.string.gm));
        } else {
            wifiText.setText(getString(R.string.e3));
        }

        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasFeature(5)) {
            flashText.setText(getString(R.string.gm));
        } else {
            flashText.setText(getString(R.string.e3));
        }

        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasFeature(6)) {
            compassText.setText(getString(R.string.gm));
        } else {
            compassText.setText(getString(R.string.e3));
        }

        if (DeviceInfoManager.getInstance(BoostApplication.getInstance()).hasFeature(7)) {
            fingerprintText.setText(getString(R.string.gm));
        } else {
            fingerprintText.setText(getString(R.string.e3));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.j6:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.o, R.anim.n);
    }

    @Override
    public void finish() {
        // Closing follows the same pattern, applying animations m and p right after super.finish.
        super.finish();
        overridePendingTransition(R.anim.m, R.anim.p);
    }

}
