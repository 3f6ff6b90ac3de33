package app.booster.util;

/**
 * One entry of the lists DataCache keeps. Nothing reads its contents yet.
 */
public class DataItem {
}
