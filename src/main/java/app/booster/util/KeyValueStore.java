/*
 * Key-based string, int and long storage, plus entries keyed by URL hash; DownloadTask keeps
 * retry, redirect, ETag and length state here.
 */
package app.booster.util;

import android.support.annotation.NonNull;

interface KeyValueStore {
    String getString(@NonNull String key);

    boolean putString(@NonNull String key, String value);

    boolean putInt(@NonNull String key, int value);

    boolean putLong(@NonNull String key, long value);

    int getInt(@NonNull String key, int defValue);

    long getLong(@NonNull String key, long defValue);

    void insertIfAbsent(@NonNull String urlHash);

    void delete(@NonNull String urlHash);
}
