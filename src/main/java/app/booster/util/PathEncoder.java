package app.booster.util;

/**
 * Stand-in for the path encoding of the rules database. The encoding is not reproduced here, so
 * both directions return their input unchanged.
 */
public class PathEncoder {

    public static String encode(String path, String key) {
        return path;
    }

    public static String decode(String path, String key) {
        return path;
    }
}
