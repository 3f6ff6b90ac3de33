package app.booster.util;

import java.util.List;

/**
 * Takes what a junk scan has found so far, for the list's groups to share out.
 */
public class CleanTask {
    private final AdHelper helper;
    private List<CleanChild> result;

    CleanTask(AdHelper helper) {
        this.helper = helper;
    }

    public void execute() {
        result = helper.getFoundItems();
    }

    /** Null until execute has run. */
    public List<CleanChild> getResult() {
        return result;
    }
}
