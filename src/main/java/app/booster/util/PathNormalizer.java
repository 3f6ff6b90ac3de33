package app.booster.util;

import java.util.Locale;

/**
 * Package and root names of the rules database are kept trimmed and in lower case.
 */
public class PathNormalizer {

    public static String normalize(String name) {
        return name == null ? null : name.trim().toLowerCase(Locale.US);
    }
}
