package app.booster.util;

/**
 * Path forms of the rules database: root segments as PathNormalizer keeps them, paths without a
 * trailing slash.
 */
public class PathUtils {

    public static String normalizeSegment(String segment) {
        return PathNormalizer.normalize(segment);
    }

    public static String normalizePath(String path) {
        if (path != null && path.length() > 1 && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }
}
