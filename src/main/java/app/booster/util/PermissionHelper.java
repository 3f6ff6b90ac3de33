/*
 * Fluent builder for runtime permission requests: call with(activity), then requestCode and
 * permissions, then request. The result side is static. The activity passes its
 * onRequestPermissionsResult arguments here along with itself as the target. On a refusal, the
 * helper uses reflection to find a declared method marked PermissionDenied with the same request
 * code and calls it with no arguments.
 */
package app.booster.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;

/**
 * Asks for runtime permissions, and on a refusal calls the target's method marked
 * {@link PermissionDenied} with the same request code.
 */
public class PermissionHelper {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * permissions must be set before this call; requestCode defaults to 0 if it was never set.
     */
    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Any refused permission, or a cancelled request (no results), counts as a refusal. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        // Starting from length > 0 turns an empty result array into a refusal. For example,
        // results {GRANTED, DENIED} end with granted set to false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            invokeDenied(target, requestCode);
        }
    }

    private static void invokeDenied(Object target, int requestCode) {
        // getDeclaredMethods looks only at the target's own class, not its superclasses. It
        // includes private methods, which is why setAccessible is called.
        for (Method method : target.getClass().getDeclaredMethods()) {
            PermissionDenied denied = method.getAnnotation(PermissionDenied.class);
            if (denied != null && denied.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    // The handler must take no parameters. If the call fails, for example on a
                    // method that takes parameters, the failure is only logged.
                    method.invoke(target);
                } catch (Exception e) {
                    Logger.log("PermissionHelper", "denied handler failed", e);
                }
                // Only the first matching method is called, in whatever order reflection returns
                // the methods.
                return;
            }
        }
    }
}
