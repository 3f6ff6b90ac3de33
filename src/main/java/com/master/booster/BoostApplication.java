/*
 * Application subclass that exposes itself and a main-thread Handler through static members, and
 * runs app-wide startup only in the main process. onCreate fills both statics first, so
 * getInstance and the post helpers work in every process, and then returns early in secondary
 * processes. In the main process it turns debug off, initializes the thread, settings,
 * install-time and module helpers in that order, shows the notification when settings enable it,
 * and records the installed version code.
 */
package com.master.booster;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;

import app.booster.util.AppConfig;
import app.booster.util.AppManager;
import app.booster.util.AppPrefs;
import app.booster.util.AppSettings;
import util.ConfigHelper;
import util.ContextHelper;
import util.ModuleManager;
import app.booster.util.NotificationHelper;
import util.ProcessUtil;
import app.booster.util.ThreadUtils;

import java.util.List;

public class BoostApplication extends Application {
    private final static String TAG = BoostApplication.class.getSimpleName();
    private static Application application;
    private static Handler handler;

    /**
     * handler is assigned in onCreate, so these helpers throw NullPointerException if called
     * before it.
     */
    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        application = this;

        handler = new Handler();

        if (!isMainProcess()) {
            return;
        }

        AppConfig.DEBUG = false;

        ThreadUtils.init(this);

        AppSettings.init(this);

        AppPrefs.initInstallTime();

        ModuleManager.getInstance().init(this);

        if (AppSettings.getInstance(this).isNotificationEnabled()) {
            NotificationHelper.show(this);
        }

        checkVersionCode();
    }

    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        // The entry whose pid matches this process counts as main only if its name equals the
        // package name; a null list or no matching entry falls back to true.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo app : processInfoList) {
                if (app.pid == android.os.Process.myPid()) {
                    return getPackageName().equals(app.processName);
                }
            }
        }
        return true;
    }

    private void checkVersionCode() {
        // 获得packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int versionCode = packInfo.versionCode;
            int appVersionCode = AppSettings.getInstance().getVersionCode();
            // The stored code only moves up, or is filled when it is unset (-1). With 12 stored
            // and 15 installed, 15 is stored; with 15 stored and 12 installed, 15 is kept.
            if (versionCode > appVersionCode || appVersionCode == -1) {
                AppSettings.getInstance().setVersionCode(versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so ContextHelper has the base context before any startup code
        // runs.
        ContextHelper.install(base);
    }

    public static Application getInstance() {
        return application;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigHelper.update(this);

        String processName = ProcessUtil.getProcessName(this);
        // Only the process with this exact fixed name refreshes AppManager; the others only update
        // ConfigHelper.
        if (!"com.booster.ramcleaner.ddjs".equals(processName)) {
            return;
        }
        AppManager.getInstance().refresh();
    }
}
