package app.booster.util;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the file trash rows that belong to one of the given packages (packageNames joined with '+').
 */
public class PathFilter implements RowParser<FileTrashItem> {

    private final List<String> packageNames;

    public PathFilter(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    public boolean accept(FileTrashItem row) {
        if (row.packageNames == null) {
            return false;
        }
        for (String name : Arrays.asList(row.packageNames.split("[+]"))) {
            if (packageNames.contains(name)) {
                return true;
            }
        }
        return false;
    }
}
