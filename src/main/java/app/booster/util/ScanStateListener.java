package app.booster.util;

/**
 * The junk scan and clean's changes of state. The scan reports from its background thread;
 * onCleanStart comes on the thread that started the clean, onCleanFinished from the clean's
 * background thread.
 */
public interface ScanStateListener {

    /** The scan has ended (finished or stopped) and the engine is idle again. */
    void onScanIdle();

    void onScanFinished();

    /** The scan was stopped before the end; what was found so far stands. */
    void onScanStopped();

    void onCleanStart();

    /** size: the bytes of the items removed. */
    void onCleanFinished(long size);
}
