package util;

/**
 * Told when the file scanner has started.
 */
public interface ScanCallback {
    void onInitialized();
}
