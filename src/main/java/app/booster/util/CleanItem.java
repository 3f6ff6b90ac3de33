package app.booster.util;

/**
 * A junk group's row while the scan runs: checked once something of the group is found, with the
 * group's size so far (bytes).
 */
public class CleanItem {
    private boolean checked;
    private long size;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
