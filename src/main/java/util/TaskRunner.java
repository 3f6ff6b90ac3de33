package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each task on a background thread, then calls its onFinished on the same thread.
 */
public class TaskRunner {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(final TaskCallback task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                task.onFinished();
            }
        });
    }
}
