package util;

/**
 * Told when the command runner has started and when an asynchronous command has run.
 */
public interface CommandCallback {
    void onInitialized();

    void onInvoked();
}
