/*
 * Runs one junk scan on a background thread and lets a later call remove a chosen subset of what
 * it found. startScan runs scan, and scan passes every found item through add. add is the only
 * writer of the item list and the per-kind totals, and it shares a lock with getFoundItems, so a
 * caller can take a copy while the scan is still running. The volatile stopped flag is checked
 * between apps and folders, so a stop takes effect at the next check.
 */
package app.booster.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.FileScanner;
import util.ScanListProvider;
import util.ScanStatsProvider;
import util.ServiceLocator;

/**
 * The junk scan and clean behind the clean screen. The scan finds
 * running apps' memory, each installed app's Android/data/<package>/cache and, on the rest of
 * external storage, *.apk, *.log and *.tmp files, .thumbnails folders and empty folders.
 * setStopped stops the scan. clean removes the items it is given. Folder sizes, listings and removal
 * go through the native FileScanner, memory through ProcessCleaner.
 */
public class AdHelper {
    /**
     * Passed as the timeout of every FileScanner listing and size call.
     */
    private static final int SCAN_TIMEOUT = 10000;

    private final Context context;
    private final ScanStateListener stateListener;
    private final ScanProgressListener progressListener;
    private final List<CleanChild> foundItems = new ArrayList<>();
    /**
     * Byte totals per kind, indexed by ScanItemType ordinal and sized from the enum so each kind
     * has a slot; typeCounts holds the matching item counts.
     */
    private final long[] typeSizes = new long[ScanItemType.values().length];
    private final int[] typeCounts = new int[ScanItemType.values().length];
    /**
     * Total of all found bytes, sent with each progress report; only add writes it.
     */
    private long foundSize;
    /**
     * Volatile so a value set on the caller's thread is seen by the background scan, which reads
     * it between steps.
     */
    private volatile boolean stopped;

    AdHelper(Context context, ScanStateListener stateListener, ScanProgressListener progressListener) {
        // Keeps the application context, so the helper does not hold the screen that created it.
        this.context = context.getApplicationContext();
        this.stateListener = stateListener;
        this.progressListener = progressListener;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public CleanTask prepareTask() {
        return new CleanTask(this);
    }

    /**
     * Copies under the same lock as add, so the caller can iterate the copy while the scan keeps
     * adding.
     */
    synchronized List<CleanChild> getFoundItems() {
        return new ArrayList<>(foundItems);
    }

    void startScan() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                scan();
                // A stopped scan returns early from scan, so this flag decides which report is
                // sent; onScanIdle follows in both cases.
                if (stopped) {
                    stateListener.onScanStopped();
                } else {
                    stateListener.onScanFinished();
                }
                stateListener.onScanIdle();
            }
        });
    }

    /** Percent: memory to 10, app caches to 40, the folders of external storage to 100. */
    private void scan() {
        FileScanner scanner = (FileScanner) ServiceLocator.getInstance().get(FileScanner.class);
        for (AppInfo app : AppManager.getInstance(context).getRunningApps(context)) {
            if (stopped) {
                return;
            }
            // Memory is in KB, so 2048 becomes 2,097,152 bytes; an unreadable -1 counts as 0. The
            // path of a memory item is the package name.
            add(new CleanChild(ScanItemType.APP_MEM, app.packageName, app.label, app.icon, Math.max(app.memorySize, 0) * 1024L));
            // Progress stays at 10 for the whole memory phase.
            progressListener.onScanProgress(app.label, 10, foundSize);
        }
        reportSizes(ScanItemType.APP_MEM);

        File root = Environment.getExternalStorageDirectory();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (int i = 0; i < apps.size(); i++) {
            if (stopped) {
                return;
            }
            ApplicationInfo app = apps.get(i);
            File cache = new File(root, "Android/data/" + app.packageName + "/cache");
            if (cache.isDirectory()) {
                ScanStatsProvider stats = scanner.getDirFileInfo(cache.getPath(), SCAN_TIMEOUT);
                // Only a cache folder whose stats report at least one file becomes an item, sized
                // by the scanner's total.
                if (stats.getFileCount() > 0) {
                    add(new CleanChild(ScanItemType.APP_TRASH_FILE, cache.getPath(), String.valueOf(app.loadLabel(pm)),
                        app.loadIcon(pm), stats.getFileSize()));
                }
            }
            // Spreads this phase over 10 to 40. With 50 apps, the 25th gives 10 + 30*25/50 = 25.
            // Multiplying before dividing keeps the steps from rounding to zero, and an empty app
            // list never enters the loop, so there is no division by zero.
            progressListener.onScanProgress(app.packageName, 10 + 30 * (i + 1) / apps.size(), foundSize);
        }
        reportSizes(ScanItemType.APP_TRASH_FILE);

        // Android/ holds the apps' own folders, whose caches were counted above.
        ScanListProvider top = scanner.enumDirFiles(root.getPath(), SCAN_TIMEOUT);
        // Loose files at the root are classified, but the root itself can never become an
        // empty-folder item.
        addFiles(top.getFileArray());
        String[] dirs = top.getDirArray();
        for (int i = 0; i < dirs.length; i++) {
            if (stopped) {
                return;
            }
            if (!new File(dirs[i]).getName().equals("Android")) {
                walk(scanner, dirs[i]);
            }
            // Spreads this phase over 40 to 100. With 4 top folders the reports are 55, 70, 85 and
            // 100.
            progressListener.onScanProgress(dirs[i], 40 + 60 * (i + 1) / dirs.length, foundSize);
        }
        // Sends a final 100 even when the root has no folders.
        progressListener.onScanProgress(root.getPath(), 100, foundSize);
        // Reached only after a full walk; a stopped scan returns earlier and sends no sizes for
        // these kinds.
        reportSizes(ScanItemType.THUMBNAIL, ScanItemType.TEMP_FILE, ScanItemType.LOG_FILE, ScanItemType.EMPTY_FOLDER,
            ScanItemType.APK_FILE);
    }

    /**
     * Depth-first walk of one folder. A folder with neither files nor subfolders becomes a size-0
     * item and is not descended. A folder that holds only empty folders is not empty itself. A
     * .thumbnails folder is taken whole at its scanner total.
     */
    private void walk(FileScanner scanner, String dir) {
        ScanListProvider list = scanner.enumDirFiles(dir, SCAN_TIMEOUT);
        String[] dirs = list.getDirArray();
        String[] files = list.getFileArray();
        if (dirs.length == 0 && files.length == 0) {
            add(new CleanChild(ScanItemType.EMPTY_FOLDER, dir, new File(dir).getName(), null, 0));
            return;
        }
        addFiles(files);
        for (String child : dirs) {
            if (stopped) {
                return;
            }
            String name = new File(child).getName();
            if (name.equals(".thumbnails")) {
                ScanStatsProvider stats = scanner.getDirFileInfo(child, SCAN_TIMEOUT);
                if (stats.getFileCount() > 0) {
                    add(new CleanChild(ScanItemType.THUMBNAIL, child, name, null, stats.getFileSize()));
                }
            } else {
                walk(scanner, child);
            }
        }
    }

    private void addFiles(String[] files) {
        for (String path : files) {
            File file = new File(path);
            String name = file.getName().toLowerCase(Locale.ENGLISH);
            // Matches on the lower-cased name, so REPORT.LOG is a LOG_FILE. Locale.ENGLISH makes
            // lower-casing independent of the device language. Other files are ignored.
            ScanItemType type = name.endsWith(".apk") ? ScanItemType.APK_FILE : name.endsWith(".log") ? ScanItemType.LOG_FILE
                : name.endsWith(".tmp") ? ScanItemType.TEMP_FILE : null;
            if (type != null) {
                add(new CleanChild(type, path, file.getName(), null, file.length()));
            }
        }
    }

    /**
     * The one place where items and totals change.
     */
    private synchronized void add(CleanChild item) {
        foundItems.add(item);
        typeSizes[item.getType().ordinal()] += item.getSize();
        typeCounts[item.getType().ordinal()]++;
        foundSize += item.getSize();
    }

    /** Each kind that has found items reports its whole size once. */
    private void reportSizes(ScanItemType... types) {
        for (ScanItemType type : types) {
            if (typeCounts[type.ordinal()] > 0) {
                progressListener.onItemSize(type, typeSizes[type.ordinal()]);
            }
        }
    }

    /**
     * Reports onCleanStart at once, then removes the items in the background: files and folders
     * through the scanner, running apps through ProcessCleaner.
     */
    public void clean(final Activity activity, final List<CleanChild> items) {
        // Sent on the caller's thread, before the background work starts.
        stateListener.onCleanStart();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileScanner scanner = (FileScanner) ServiceLocator.getInstance().get(FileScanner.class);
                List<String> packages = new ArrayList<>();
                long size = 0;
                for (int i = 0; i < items.size(); i++) {
                    CleanChild item = items.get(i);
                    if (item.getType() == ScanItemType.APP_MEM) {
                        // Apps are only collected here and closed together after the loop, so
                        // their progress is reported before any process is cleaned.
                        packages.add(item.getPath());
                    } else {
                        // Every other kind is a path, file or folder alike, passed to
                        // deleteDirectory.
                        scanner.deleteDirectory(item.getPath(), null);
                    }
                    // Adds the size found by the scan, not what the delete freed.
                    size += item.getSize();
                    // With 3 items the reports are 33, 66 and 100; an empty list skips the loop
                    // and divides nothing.
                    progressListener.onCleanProgress(100 * (i + 1) / items.size(), size, item.getType());
                }
                ProcessCleaner.cleanProcesses(activity, packages);
                stateListener.onCleanFinished(size);
            }
        });
    }
}
