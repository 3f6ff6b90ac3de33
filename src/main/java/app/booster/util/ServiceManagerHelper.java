/*
 * Finds the platform's hidden android.os.ServiceManager class by reflection once, when this class
 * loads, and keeps its static getService(String) method. getService invokes that method with the
 * given name and returns the binder. It returns null when the class or method was not found or the
 * call threw. Every failure is logged and none is rethrown.
 */
package app.booster.util;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An helper to compat ServiceManager among platforms.
 */
public class ServiceManagerHelper {

    private static final String SERVICE_TAG = "ServiceManagerCompat";

    private static final String SERVICE_MANAGER_CLASS_NAME = "android.os.ServiceManager";

    private static Class<?> serviceManagerClass;

    private static Method getServiceMethod;

    static {
        try {
            // Passing false loads the class without running its static initializer at this point.
            serviceManagerClass = Class.forName(SERVICE_MANAGER_CLASS_NAME, false, Thread.currentThread().getContextClassLoader());
            getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
        } catch (ClassNotFoundException e) {
            Logger.log(SERVICE_TAG, "unexpected", e);
        } catch (NoSuchMethodException e) {
            Logger.log(SERVICE_TAG, "unexpected", e);
        }
    }

    public static IBinder getService(Object name) {
        if (getServiceMethod != null) {
            try {
                // The receiver is null because getService is static; a name that is not a String
                // fails inside invoke and reaches the last catch.
                return (IBinder) getServiceMethod.invoke(null, name);
            } catch (IllegalAccessException e) {
                Logger.log(SERVICE_TAG, "unexpected", e);
            } catch (InvocationTargetException e) {
                Logger.log(SERVICE_TAG, "unexpected", e);
            } catch (Exception e) {
                Logger.log(SERVICE_TAG, "unexpected", e);
            }
        }
        return null;
    }
}
