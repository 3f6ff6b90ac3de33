package app.booster.util;

/**
 * One report of a junk scan: what is being scanned, the percent done and the size found so far
 * (bytes).
 */
public class ScanProgress {
    private String desc;
    private int percent;
    private long size;

    public ScanProgress() {
    }

    public ScanProgress(String desc, int percent, long size) {
        this.desc = desc;
        this.percent = percent;
        this.size = size;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "ScanProgress{desc=" + desc + ", percent=" + percent + ", size=" + size + "}";
    }
}
