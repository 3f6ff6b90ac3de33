/*
 * Forwards three directory operations to native code: counting files and their total size, listing
 * entries, and deleting a directory. Each public method checks its path argument first and answers
 * null or false for a null or empty path without entering native code; otherwise it returns
 * whatever the native method returns. init uses the same one-shot scheduling as
 * NativeCommandRunner: the first call queues an empty task whose onFinished calls onInitialized on
 * every registered ScanCallback while holding lock, and later calls return false.
 */
package app.scan;

import android.content.Context;
import android.text.TextUtils;

import util.AppContextHolder;
import util.CallbackRegistry;
import util.FileScanner;
import util.ScanCallback;
import util.ScanListProvider;
import util.ScanStatsProvider;
import util.ServiceLocator;
import util.TaskCallback;
import util.TaskRunner;

/**
 *
 * 〈文件扫描〉
 *
 */

public class NativeFileScanner extends CallbackRegistry<ScanCallback> implements FileScanner {

    private Context appContext = null;

    private boolean started = false;

    private TaskRunner taskRunner = null;

    public NativeFileScanner() {
        appContext = AppContextHolder.getContext();
        initTaskRunner();
    }

    private void initTaskRunner() {
        taskRunner = (TaskRunner) ServiceLocator.getInstance().get(TaskRunner.class);
    }

    @Override
    public boolean init() {
        if (started) {
            return false;
        }

        started = true;

        taskRunner.execute(new TaskCallback() {

            @Override
            public void run() {

            }

            @Override
            public void onFinished() {
                synchronized (lock) {
                    for (ScanCallback scanCallback : getCallbacks()) {
                        scanCallback.onInitialized();
                    }
                }
            }
        });

        return true;
    }

    @Override
    public ScanStatsProvider getDirFileInfo(String path, int scanTimeout) {
        return scanDirFileInfo(path, scanTimeout);
    }

    private ScanStatsProvider scanDirFileInfo(String path, int scanTimeout) {
        // TextUtils.isEmpty is true for both null and "", so either one yields null here.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // scanTimeout goes to native code unchanged; its unit is set there.
        return nativeScanDirFileInfo(path, scanTimeout);
    }

    @Override
    public ScanListProvider enumDirFiles(String path, int scanTimeout) {
        return scanDirEnum(path, scanTimeout);
    }

    private ScanListProvider scanDirEnum(String path, int scanTimeout) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        return nativeScanDirEnumDirFile(path, scanTimeout);
    }

    @Override
    public boolean deleteDirectory(String src, String dst) {
        return deleteDir(src, dst);
    }

    private boolean deleteDir(String src, String dst) {
        // Only src is validated; dst may be null or empty and still reaches nativeDeleteDir.
        if (TextUtils.isEmpty(src)) {
            return false;
        }

        return nativeDeleteDir(src, dst);
    }

    /**
     * The native methods return the concrete ScanStats and ScanListResult types, which callers see
     * through the provider interfaces.
     */
    public native ScanStats nativeScanDirFileInfo(String path, int scanTimeout);

    public native ScanListResult nativeScanDirEnumDirFile(String path, int scanTimeout);

    public native boolean nativeDeleteDir(String src, String dst);
}
