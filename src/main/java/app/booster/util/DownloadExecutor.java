/*
 * Queues network work onto two long-lived background threads, one for priority tasks and one for
 * normal ones, each served by a Handler on its own HandlerThread looper. Every enqueue method
 * fills a DownloadRequest, wraps it in a DownloadTask or PostTask and posts it to one of the two
 * handlers. Methods that return Cancelable hand back the posted task itself. postSync is the one
 * blocking call: it posts a PostTask and waits on a latch until its listener reports a status or
 * the wait runs out.
 */
package app.booster.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {

    /**
     * Upper bound, in seconds, on how long postSync blocks its caller before returning whatever
     * status has been recorded.
     */
    private static final int AWAIT_SECONDS = 60;

    private final Handler priorityHandler;
    private final Handler normalHandler;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * executor to other threads.
     */
    private static volatile DownloadExecutor instance;

    /**
     * Lazily creates the single executor; the second null check inside the lock stops two racing
     * callers from each building a pair of worker threads.
     */
    public static DownloadExecutor getInstance() {
        if (instance == null) {
            synchronized (DownloadExecutor.class) {
                if (instance == null) {
                    instance = new DownloadExecutor();
                }
            }
        }
        return instance;
    }

    private DownloadExecutor() {
        // Java thread priorities 8 and 7 both sit above the default of 5, with the priority thread
        // one step higher than the normal one.
        priorityHandler = createHandler("priority_thread", 8);
        normalHandler = createHandler("normal_thread", 7);
    }

    /**
     * The thread is started before its looper is requested; HandlerThread.getLooper waits until
     * the looper is prepared, so the Handler always has one to bind to.
     */
    private Handler createHandler(String name, int priority) {
        HandlerThread thread = new HandlerThread(name);
        thread.setPriority(priority);
        thread.start();
        return new Handler(getLooper(thread));
    }

    private synchronized void postPriorityDelayed(NetworkTask task, long delay) {
        priorityHandler.postDelayed(task, delay);
    }

    private synchronized void postNormal(NetworkTask task) {
        normalHandler.post(task);
    }

    private synchronized void postNormalDelayed(NetworkTask task, long delay) {
        normalHandler.postDelayed(task, delay);
    }

    private Looper getLooper(HandlerThread thread) {
        return thread.getLooper();
    }

    /**
     * Looper.quit ends the loop without running any messages still queued, so tasks posted to that
     * thread but not yet started are dropped.
     */
    public synchronized void quitThread(HandlerThread thread) {
        getLooper(thread).quit();
    }

    /**
     * headerNames and headers are stored on the request; NetworkTask.copyHeaders, given such a
     * list and map, clears the map and refills it with the named response headers.
     * configureConnection sends each queryParams entry as a request header.
     */
    public void enqueueRequest(@NonNull Context context, int mode,
                               @NonNull String url, @Nullable List<String> headerNames, @Nullable Map<String, List<String>> headers,
                               @Nullable Map<String, String> queryParams, @NonNull DownloadListener listener) {
        DownloadRequest request = new DownloadRequest(url);
        request.headerNames = headerNames;
        request.headers = headers;
        request.queryParams = queryParams;
        request.mode = mode;
        postNormal(new DownloadTask(context, request, listener));
    }

    public void enqueueDownload(@NonNull Context context, int mode,
                                @NonNull String url, @NonNull String userAgent, @NonNull String targetFile,
                                long expectedFileSize, @NonNull DownloadListener listener) {
        // configureConnection adds the resume headers (If-Match, Range, If-Modified-Since) only
        // when request.targetFile is non-null, so the target path given here decides whether
        // stored progress is used.
        DownloadRequest request = new DownloadRequest(url, targetFile);
        request.totalBytes = expectedFileSize;
        request.mode = mode;
        request.userAgent = userAgent;
        postNormal(new DownloadTask(context, request, listener));
    }

    /*delay*/
    public Cancelable enqueueDownloadDelayed(@NonNull Context context, int mode,
                                             @NonNull String url, @NonNull String userAgent, @NonNull String targetFile,
                                             long expectedFileSize, @NonNull DownloadListener listener, boolean isPriority, long delay) {
        DownloadRequest request = new DownloadRequest(url, targetFile);
        request.totalBytes = expectedFileSize;
        request.mode = mode;
        request.userAgent = userAgent;
        DownloadTask downloadTask = new DownloadTask(context, request, listener);
        if (isPriority) {
            postPriorityDelayed(downloadTask, delay);
        } else {
            postNormalDelayed(downloadTask, delay);
        }
        // delay is in milliseconds, as Handler.postDelayed takes it; the same task object is
        // returned so the caller can cancel it through Cancelable.
        return downloadTask;
    }


    /**
     * enqueue a task, can be canceled
     */
    public Cancelable enqueueTask(@NonNull Context context, int mode,
                                  @NonNull String url, @NonNull String userAgent,
                                  @NonNull DownloadListener listener, boolean isPriority) {
        DownloadRequest request = new DownloadRequest(url);
        request.mode = mode;
        request.userAgent = userAgent;
        DownloadTask downloadTask = new DownloadTask(context, request, listener);
        // A priority task goes to the priority thread with zero delay, so it waits only behind
        // other priority work, not behind the normal queue.
        if (isPriority) {
            postPriorityDelayed(downloadTask, 0);
        } else {
            postNormal(downloadTask);
        }
        return downloadTask;
    }

    public void enqueueGet(@NonNull Context context, int mode, @NonNull String url,
                           @NonNull DownloadListener listener) {
        DownloadRequest request = new DownloadRequest(url);
        request.mode = mode;
        postNormal(new DownloadTask(context, request, listener));
    }

    public void enqueuePost(@NonNull Context context, int mode,
                            @NonNull String url, @NonNull byte[] body,
                            @Nullable List<String> headerNames, @Nullable Map<String, List<String>> headers,
                            @Nullable Map<String, String> queryParams,
                            @NonNull DownloadListener listener) {
        DownloadRequest request = new DownloadRequest(url);
        request.headerNames = headerNames;
        request.headers = headers;
        request.queryParams = queryParams;
        request.mode = mode;
        postNormal(new PostTask(context, body, request, listener));
    }

    /**
     * post sync
     */
    public int postSync(@NonNull Context context, int mode,
                        @NonNull String url, @NonNull byte[] body,
                        @Nullable Map<String, String> queryParams, @NonNull String userAgent) {
        DownloadRequest request = new DownloadRequest(url);
        request.queryParams = queryParams;
        request.mode = mode;
        request.userAgent = userAgent;
        // With resumable false, configureConnection turns off automatic redirect following for
        // this POST.
        request.resumable = false;

        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous listener write the status back; countDown and
        // await on the latch give the caller a consistent view of that write.
        final int[] stateCode = new int[1];
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onFinish(@NonNull Context ctx, @NonNull DownloadRequest request,
                                 @Nullable byte[] body) {
                // Only onFinish records a status and releases the latch; start and progress
                // callbacks do nothing here.
                stateCode[0] = request.status;
                latch.countDown();
            }

            @Override
            public void onStart(@NonNull Context ctx, @NonNull DownloadRequest request,
                                long transferredBytes) {
            }

            @Override
            public void onProgress(@NonNull Context ctx, @NonNull DownloadRequest request,
                                   long transferredBytes) {
            }
        };
        postNormal(new PostTask(context, body, request, listener));
        try {
            // If the 60 seconds pass without onFinish, await returns false and the method falls
            // through to return stateCode[0], still 0; the posted task stays queued and may still
            // run later.
            latch.await(AWAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait reports STATUS_195 instead of a status from the request.
            return HttpStatusCodes.STATUS_195;
        }
        return stateCode[0];
    }

}
