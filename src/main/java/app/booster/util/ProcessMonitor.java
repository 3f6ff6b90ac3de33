package app.booster.util;

/**
 * Watching of the device for the cooler screen: what a watcher reports back.
 */
public class ProcessMonitor {

    public interface Callback {
        /** A new CPU temperature in degrees Celsius; may come on any thread. */
        void onTempChanged(double temp);
    }
}
