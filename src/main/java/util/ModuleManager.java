package util;

import android.content.Context;

import app.scan.NativeCommandRunner;
import app.scan.NativeFileScanner;

/**
 * Loads the native scanner library once and registers the modules with ServiceLocator: the task
 * runner first, since the scanner and the command runner take it when they are made.
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    private static boolean libraryLoaded = false;

    public static ModuleManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (!libraryLoaded) {
            System.loadLibrary("scanner");
            libraryLoaded = true;
        }
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.register(TaskRunner.class, new TaskRunner());
        locator.register(FileScanner.class, new NativeFileScanner());
        locator.register(CommandExecutor.class, new NativeCommandRunner());
    }
}
