package app.booster.util;

import android.net.Uri;
import android.provider.Settings;

import java.lang.reflect.Field;

/**
 * An helper to reflect the 'Global' subclass of 'android.provider.Settings' and return its content uri,
 * falling back to the 'Secure' content uri.
 */
public class GlobalSettingsUri {

    private static final String GLOBAL_SETTINGS_CLASS_NAME = "android.provider.Settings$Global";

    private static Uri contentUri;

    static {
        Class<?> globalSettingsClass = null;
        try {
            // Settings.Global is absent before API 17. A missing class or field leaves contentUri
            // null, and every reflection failure here is ignored.
            globalSettingsClass = Class.forName(GLOBAL_SETTINGS_CLASS_NAME, false, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            // Nothing to do
        }
        if (globalSettingsClass != null) {
            try {
                Field fld = globalSettingsClass.getField("CONTENT_URI");
                contentUri = (Uri) fld.get(null);
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
        // Because of this fallback, getContentUri never returns null.
        if (contentUri == null) {
            contentUri = Settings.Secure.CONTENT_URI;
        }
    }

    public static Uri getContentUri() {
        return contentUri;
    }

}
