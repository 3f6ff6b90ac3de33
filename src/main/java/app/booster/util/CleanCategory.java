package app.booster.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A group of the junk list: its title and the kinds of found items it takes from a scan result.
 */
public abstract class CleanCategory {
    /** The clean screen keeps the checks of at most this many children per group. */
    private static final int MAX_CHILDREN = 1000;
    private final int titleRes;
    private final List<ScanItemType> types;
    private final List<CleanChild> children = new ArrayList<>();

    protected CleanCategory(int titleRes, ScanItemType... types) {
        this.titleRes = titleRes;
        this.types = Arrays.asList(types);
    }

    public int getTitleRes() {
        return titleRes;
    }

    /** Keeps the first MAX_CHILDREN items of this group's kinds out of result, in their order. */
    public void setResult(List<CleanChild> result) {
        children.clear();
        for (CleanChild child : result) {
            if (types.contains(child.getType()) && children.size() < MAX_CHILDREN) {
                children.add(child);
            }
        }
    }

    public boolean hasResult() {
        return !children.isEmpty();
    }

    public List<CleanChild> getChildren() {
        return children;
    }
}
