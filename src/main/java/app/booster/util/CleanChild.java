package app.booster.util;

import android.graphics.drawable.Drawable;

/**
 * One found junk item: a running app (path is its package name), an app's cache folder, a file or
 * an empty folder (path is its full path). Found items start checked.
 */
public class CleanChild {
    private final ScanItemType type;
    private final String path;
    private final String name;
    private final Drawable icon;
    private final long size;
    private boolean checked = true;

    public CleanChild(ScanItemType type, String path, String name, Drawable icon, long size) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.icon = icon;
        this.size = size;
    }

    public ScanItemType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }
}
