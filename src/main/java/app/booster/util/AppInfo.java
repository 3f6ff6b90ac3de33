package app.booster.util;

import android.graphics.drawable.Drawable;

/**
 * One app as the screens list it: a running app (memory in KB, its process id) or an installed
 * app (name, install time, size in bytes).
 */
public class AppInfo {
    public String packageName;
    public String label;
    public String name;
    public Drawable icon;
    /** Memory in KB; -1 when it could not be read. */
    public int memorySize;
    public int pid;
    public long installTime;
    public long size;
}
