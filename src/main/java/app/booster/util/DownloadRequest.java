/*
 * Mutable state for one download: the source URL, an optional target file, the expected size, and
 * fields that DownloadTask updates, such as status, redirect target and run state.
 */
package app.booster.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadRequest {
    /**
     * Final result code that DownloadTask sets, such as 200 on success or an error code like 492.
     */
    public int status;
    // 请求原始URL地址
    @NonNull
    public String url;
    public int mode;
    // 重定向地址
    @Nullable
    public String redirectUrl;
    @Nullable
    public String userAgent;
    // 存储的目标文件
    @Nullable
    public File targetFile;
    // body总大小
    public long totalBytes;
    /**
     * Starts at 1; DownloadTask sets 2 under this object's lock on cancel, on success and on final
     * failure.
     */
    public int runState = 1;
    public boolean resumable = true;
    @Nullable
    public List<String> headerNames;
    @Nullable
    public Map<String, List<String>> headers;
    @Nullable
    public Map<String,String> queryParams;

    public DownloadRequest(@NonNull String url,@NonNull String destinationFile) {
        this.url = url;
        this.targetFile = new File(destinationFile);
    }

    public DownloadRequest(@NonNull String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        if(DebugConfig.verbose){
            StringBuilder sb = new StringBuilder();
            sb.append("Status=").append(this.status).append("\n");
            sb.append("mUrl=").append(this.url);
            return sb.toString();
        }else{
            return super.toString();
        }
    }
}
