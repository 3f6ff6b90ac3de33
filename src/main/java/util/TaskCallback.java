package util;

/**
 * A task for TaskRunner: run does the work off the main thread, onFinished follows it.
 */
public interface TaskCallback {
    void run();

    void onFinished();
}
