/*
 * Routes work to two places. post and postDelayed hand a runnable to BoostApplication's
 * main-thread handler, while runInBackground queues it on one static cached thread pool. init
 * creates the pool lazily, and runInBackground calls init itself, so background work needs no
 * earlier setup call.
 */
package app.booster.util;

import android.content.Context;

import com.master.booster.BoostApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting goes through BoostApplication's handler; background work runs on a shared
 * pool.
 */
public class ThreadUtils {
    private static ExecutorService executor;

    public static void init(Context context) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static void post(Runnable runnable) {
        BoostApplication.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        BoostApplication.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        init(null);
        executor.execute(runnable);
    }
}
