package app.booster.util;

/**
 * Decides which rows read from the rules database are kept.
 */
public interface RowParser<T> {

    boolean accept(T row);
}
