package app.booster.util;

/**
 * The outcome of a junk clean task, kept with the task it came from.
 */
public class CleanResult {
    private final CleanTask task;

    private CleanResult(CleanTask task) {
        this.task = task;
    }

    public static CleanResult create(CleanTask task) {
        return new CleanResult(task);
    }
}
