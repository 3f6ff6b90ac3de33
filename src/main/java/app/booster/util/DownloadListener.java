package app.booster.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * onFinish runs once per run, on success or failure. Read request.status, since an
 * already-complete file also arrives with 200 and a null body.
 */
public interface DownloadListener {
    /**
     * on download started.
     *
     * @param transferredBytes  the size already downloaded before this start.
     */
    void onStart(@NonNull Context context,@NonNull DownloadRequest request,long transferredBytes);
    /**
     * on download completed or failed.
     *
     * @param body  byte body of download response, null when saved to a file or on failure.
     */
    void onFinish(@NonNull Context context,@NonNull DownloadRequest request,@Nullable byte[] body);
    /**
     * on some data downloaded from internet.
     *
     * @param transferredBytes  the updated downloaded size.
     */
    void onProgress(@NonNull Context context,@NonNull DownloadRequest request,long transferredBytes);
}
