/*
 * Lets a running job be told to stop through one call.
 */
package app.booster.util;

public interface Cancelable {
    void cancel();
}
