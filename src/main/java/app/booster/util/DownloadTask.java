/*
 * Downloads one DownloadRequest over HttpURLConnection, either into its target file, resuming a
 * partial file, or into memory when no file is set, and reports through a DownloadListener.
 * doDownload loops over performDownload, which checks cancellation, the network and the state on
 * disk, then opens a connection and lets handleResponse choose a path by status code. Helpers
 * return int codes: 1 is success, 7 asks for a retry, 10 means the file is already complete, and
 * any other code becomes the final status. Retry count, redirect count, ETag, Content-Length and
 * last-modified time live in the inherited store under short keys, and downloadedBytes carries the
 * byte total across attempts.
 */
package app.booster.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class DownloadTask extends NetworkTask implements Cancelable{
    /**
     * Gets onStart and onProgress during a transfer; onFinish comes from readBody on success or
     * from doDownload on a final failure.
     */
    private final DownloadListener listener;

    DownloadTask(@NonNull Context context, @NonNull DownloadRequest request,@NonNull DownloadListener listener) {
        super(context, request);
        this.listener = listener;
    }

    @Override
    public void cancel() {
        // Run state 2 marks the request cancelled. It is also set after success and failure, so a
        // later run stops with status 600.
        synchronized (request) {
            request.runState = 2;
        }
    }

    /**
     * Reads under the same lock as cancel, so a cancel from another thread is seen here between
     * chunks.
     */
    private boolean isCancelled() {
        synchronized (request) {
            return request.runState == 2;
        }
    }

    @Override
    protected void doDownload() {
        // nf counts the retries of this run; it must be reset because its reads default to 3,
        // which already means no retries are left.
        store.putInt("nf", 0);
        // The loop repeats only through continue after a retryable failure; success and every
        // final failure reach the return below.
        while (true) {
            try {
                performDownload(request, listener);
            } catch (RetryException e) {
                // Example: nf goes 0, 1, 2, 3 over three retries, so the fourth RetryException
                // ends the run after four attempts; redirects spend these retries too.
                int retryTime = store.getInt("nf", 3);
                if (retryTime < 3) {
                    int mWait = e.getDelayMillis();
                    store.putInt("nf", ++retryTime);
                    if (DebugConfig.DEBUG) {
                        DownloadLogger.logError("Retry Download " + (retryTime - 1) + " times", e);
                    }
                    try {
                        Thread.sleep(mWait);
                    } catch (InterruptedException e1) {
                        // ignored
                    }
                    continue;
                }
                // 497 means the retries ran out; cancel sets run state 2 before the listener hears
                // of the failure.
                request.status = 497;
                cancel();
                listener.onFinish(context, request, null);
            } catch (HttpStatusException httpStatusException) {
                if (DebugConfig.DEBUG) {
                    DownloadLogger.logError("Download Failed " + httpStatusException.getDetailMessage(), httpStatusException);
                }
                // When checkResume found the file already complete this is 200, so the listener
                // gets onFinish with a null body and no onStart.
                request.status = httpStatusException.getStatusCode();
                // 492 comes from target-file and size errors, so the file on disk is deleted and
                // the next run starts from zero.
                if (httpStatusException.getStatusCode() == 492 && request.targetFile != null) {
                    request.targetFile.delete();
                }
                cancel();
                listener.onFinish(context, request, null);
            }
            return;
        }
    }

    /**
     * 执行下载任务
     *
     * @throws {@link RetryException} when we'd like to retry download,
     *                               {@link HttpStatusException} when we'd like to stop download
     */
    private void performDownload(@NonNull DownloadRequest request, @NonNull DownloadListener listener) throws HttpStatusException, RetryException {
        // A request that already ended by cancel, success or failure stops here with 600 and never
        // touches the network.
        if (isCancelled()) {
            this.request.status = 600;
            throw new HttpStatusException(this.request.status, " task stop");
        } else {
            if (DebugConfig.DEBUG) {
                DownloadLogger.log("start download " + request.toString());
            }

            // 195 is final: it is thrown as an HttpStatusException, not as a retry.
            if (!NetworkUtil.isNetworkAvailable()) {
                throw new HttpStatusException(195, "no allow network");
            } else {
                // handle null targetFile case
                int code = checkResume(request);
                if (code == 10) {
                    throw new HttpStatusException(HttpURLConnection.HTTP_OK, "Download already finished");
                } else {
                    if (code == 1) {
                        HttpURLConnection connection = null;

                        try {
                            connection = openConnection(context, request, false);
                            connection.connect();
                            code = handleResponse(connection, request, listener);
                        } catch (IOException e) {
                            if (DebugConfig.DEBUG) {
                                DownloadLogger.logError("HttpURLConnection connect failed", e);
                            }
                            // Any IOException from connect or from getResponseCode inside
                            // handleResponse leads to a retry.
                            throw new RetryException();
                        } catch (Throwable e) {
                            if (DebugConfig.DEBUG) {
                                DownloadLogger.logError("HttpURLConnection connect failed", e);
                            }
                            // Any other throwable, for example the IllegalArgumentException from
                            // findFilesystemRoot, ends the task with 491.
                            code = 491;
                        } finally {
                            // disconnect runs after success, retry and failure alike, once
                            // readBody has closed its streams.
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    }

                    // Code 1 returns normally because readBody has already set status 200 and
                    // called onFinish; 7 retries, and any other code, such as 8, 9, 491, 492 or
                    // 600, is final.
                    if (code == 1) {
                        // success here
                    } else if (code == 7) {
                        throw new RetryException();
                    } else {
                        throw new HttpStatusException(code, "target file error");
                    }
                }
            }
        }
    }

    private int handleResponse(@NonNull HttpURLConnection connection, @NonNull DownloadRequest request, @NonNull DownloadListener listener) throws IOException {
        int responseCode = connection.getResponseCode();
        if (DebugConfig.DEBUG) {
            int retryTime = store.getInt("nf", 3);
            DownloadLogger.log("received response for " + connection.getURL() + " statusCode=" + responseCode + " retryTime=" + retryTime);
        }

        // Stored for every response before the status is checked; getLastModified gives 0 when the
        // header is absent.
        this.store.putLong("tln", connection.getLastModified());
        // 只有以下两个状态码可以正常返回body
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            // A 200 carries the whole body, so a partial file is written again from byte zero.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                downloadedBytes = 0L;
            }
            return readBody(connection, request, listener);
        } else {
            // 503 is treated as temporary and goes down the retry path.
            if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                return handleServiceUnavailable(connection);
            }

            // 301, 302, 303 and 307 go to handleRedirect; other codes fall through to the
            // stale-file check below.
            if (responseCode != HttpURLConnection.HTTP_MOVED_PERM
                    && responseCode != HttpURLConnection.HTTP_MOVED_TEMP
                    && responseCode != HttpURLConnection.HTTP_SEE_OTHER
                    && responseCode != HttpStatusCodes.STATUS_TEMPORARY_REDIRECT) {
                // A 416, or a 412 while an ETag is stored, drops the partial file and retries from
                // zero; a 412 with no stored ETag goes to handleOtherCode and ends with 9.
                if (responseCode != HttpStatusCodes.STATUS_RANGE_NOT_SATISFIABLE && (responseCode != HttpURLConnection.HTTP_PRECON_FAILED || TextUtils.isEmpty(this.store.getString("het")))) {
                    return handleOtherCode(responseCode);
                } else {
                    return resetForNewFile(request);
                }
            } else {
                return handleRedirect(connection, request);
            }
        }
    }

    /**
     * Clears the stored ETag so checkEtag has nothing old to compare with; returning 7 makes the
     * next attempt find no file in checkResume and start at byte zero.
     */
    private int resetForNewFile(@NonNull DownloadRequest request) {
        if (request.targetFile != null) {
            boolean mIsSuccess = request.targetFile.delete();
            if (DebugConfig.verbose) {
                DownloadLogger.log("Obsoleted file deleted, start a new file, removed:" + mIsSuccess);
            }
        }

        this.store.putString("het", "");
        return 7;
    }

    /**
     * Streams a 200 or 206 body to the file or to memory; it returns 1 only after reporting
     * success, and any other code leaves the failure report to doDownload.
     */
    private int readBody(@NonNull HttpURLConnection connection, @NonNull DownloadRequest request, @NonNull DownloadListener listener) {
        int code = readResponseHeaders(connection, request);
        if (code != 1) {
            return code;
        } else {
            // Copying headers is opt-in: it needs both headerNames and headers to be set on the
            // request.
            if (request.headerNames != null && request.headers != null) {
                copyHeaders(connection, request.headerNames, request.headers);
            }

            // A cancel that arrived while the headers were read stops the task before onStart and
            // before any file is opened.
            if (isCancelled()) {
                return 600;
            } else {
                // downloadedBytes is the partial file's length when a 206 resumes it, else 0.
                listener.onStart(context, request, downloadedBytes);
                // file downloading
                OutputStream out = null;
                if (request.targetFile != null) {
                    try {
                        // Append mode puts new bytes after the partial content, so the file length
                        // keeps matching downloadedBytes; a whole body replaces the file.
                        out = new FileOutputStream(request.targetFile, downloadedBytes > 0L);
                    } catch (FileNotFoundException e) {
                        if (DebugConfig.verbose) {
                            e.printStackTrace();
                        }
                        // 492 ends the task, and doDownload then deletes the target file.
                        return 492;
                    }
                } else { // memory downloading
                    out = new ByteArrayOutputStream();
                }

                String contentEncoding = connection.getContentEncoding();
                InputStream stream = null;

                // The finally block closes both streams on every return inside it, including the
                // early 7 returns.
                try {
                    try {
                        stream = connection.getInputStream();
                    } catch (IOException e) {
                        return 7;
                    }

                    if (stream == null) {
                        return 7;
                    }

                    try {
                        // Content-Encoding is matched by substring. GZIPInputStream reads the gzip
                        // header in its constructor, so a bad header surfaces here as an
                        // IOException and is retried.
                        if (contentEncoding != null && contentEncoding.contains("gzip")) {
                            stream = new GZIPInputStream(stream);
                        } else if (contentEncoding != null && contentEncoding.contains("deflate")) {
                            stream = new InflaterInputStream(stream);
                        }
                    } catch (IOException e) {
                        return 7;
                    }
                    // Content-Length counts the encoded bytes, which the decoded count never
                    // matches, so only totalBytes is checked.
                    if (stream instanceof InflaterInputStream) {
                        // GZIPInputStream is a subclass of InflaterInputStream, so this test
                        // covers both encodings.
                        this.store.putString("hcl", "");
                    }

                    code = copyStream(request, listener, stream, out);
                } finally {
                    FileUtils.closeQuietly(out);
                    FileUtils.closeQuietly(stream);
                }

                if (code == 1) {
                    request.status = HttpURLConnection.HTTP_OK;
                    cancel();

                    if (request.targetFile != null) {
                        listener.onFinish(context,request, null);
                    } else {
                        // out is the ByteArrayOutputStream here because targetFile was null when
                        // out was chosen; closing a ByteArrayOutputStream keeps its bytes.
                        listener.onFinish(context,request, ((ByteArrayOutputStream) out).toByteArray());
                    }

                    // 下载完成 清除hash值
                    this.store.delete(UrlHashUtil.hash(request.url));
                }

                return code;
            }
        }
    }

    /**
     * Copies in 4096-byte chunks. downloadedBytes is the running total, including any resumed
     * part, while transferredBytes counts only this response. Returns 1 at a verified end, 7 on
     * read or write errors, 492 on size problems or a full disk, and 600 on cancel.
     */
    private int copyStream(@NonNull DownloadRequest request, @NonNull DownloadListener listener, @NonNull InputStream stream, @NonNull OutputStream out) {
        long transferredBytes = 0L;
        byte[] data = new byte[4096];

        while (true) {
            // The outer loop never runs a second time, because the inner loop only leaves by
            // return.
            while (true) {
                int bytes;
                // Checked before each read. Example: with totalBytes 10000 and 10240 bytes
                // written, the next pass returns 492 without reading more. Memory downloads skip
                // this check.
                if (request.totalBytes > 0L && downloadedBytes >  request.totalBytes && request.targetFile != null) {
                    if (DebugConfig.verbose) {
                        DownloadLogger.log("File size exceeds");
                    }
                    return 492;
                }

                try {
                    bytes = stream.read(data);
                } catch (IOException e) {
                    return 7;
                }

                // At end of stream the sizes decide the result; a short or long body on a file
                // gives 492, and the file is then deleted.
                if (bytes == -1) {
                    if (!this.isStreamComplete(request, transferredBytes)) {
                        return 492;
                    }

                    // The last progress event reports totalBytes rather than downloadedBytes.
                    listener.onProgress(context,request, this.request.totalBytes);
                    return 1;
                }

                this.downloadedBytes += bytes;
                transferredBytes += bytes;

                try {
                    out.write(data, 0, bytes);
                    out.flush();
                } catch (IOException e) {
                    // A failed write counts as a full disk (492) only when the filesystem holding
                    // the file has less free space than this chunk; otherwise it is retried with
                    // 7.
                    if (this.request.targetFile != null) {
                        File mStorageRoot = this.findFilesystemRoot(this.request.targetFile.getAbsolutePath());
                        long mAvailBytes = FileUtils.availableSpace(mStorageRoot);
                        if (mAvailBytes < bytes) {
                            return 492;
                        }
                    }

                    return 7;
                }

                // Progress follows each written chunk and cancel is checked right after, so at
                // most one more chunk is written once cancel is called.
                listener.onProgress(context,request, downloadedBytes);
                if (this.isCancelled()) {
                    return 600;
                }
            }
        }
    }

    /**
     * Example: Content-Length 4000 on a resume from 6000 with totalBytes 10000; reading 4000
     * leaves downloadedBytes at 10000, both checks match, and the result is true. An empty hcl or
     * a totalBytes of zero skips its check, and a memory download is always accepted.
     */
    private boolean isStreamComplete(@NonNull DownloadRequest request,long bytesReadThisTime) {

        String mCLength = this.store.getString("hcl");
        // A non-numeric value throws, and the task ends with 491.
        boolean mMismatch = !TextUtils.isEmpty(mCLength) && bytesReadThisTime != Long.parseLong(mCLength) 
        								|| request.totalBytes > 0L && request.totalBytes != this.downloadedBytes;

        if (DebugConfig.verbose) {
            DownloadLogger.log("handle end of stream, excepted size:" + mCLength + ", byte transferred this time:" + bytesReadThisTime + ", totalBytes:"
                    + request.totalBytes + ", bytesSoFar:" + downloadedBytes + ", matches:" + !mMismatch);
        }

        return !mMismatch || request.targetFile == null;
    }

    /**
     * Compares with "mounted", the value of Environment.MEDIA_MOUNTED.
     */
    private boolean isExternalStorageMounted() {
        String mExternalStorageState = Environment.getExternalStorageState();
        if (!mExternalStorageState.equals("mounted")) {
            if (DebugConfig.verbose) {
                DownloadLogger.log("no external storage");
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Finds the root by path prefix, trying the download cache, then external storage, then the
     * data directory; copyStream uses the result only for a free-space check.
     */
    private File findFilesystemRoot(@NonNull String path) {
        File cache = Environment.getDownloadCacheDirectory();
        if (path.startsWith(cache.getPath())) {
            return cache;
        } else {
            File external = Environment.getExternalStorageDirectory();
            if (path.startsWith(external.getPath())) {
                return external;
            } else if (path.startsWith(Environment.getDataDirectory().getPath())) {
                return Environment.getDataDirectory();
            } else {
                throw new IllegalArgumentException("Cannot determine filesystem root for " + path);
            }
        }
    }

    /**
     * Runs checkEtag first, then records Content-Length under hcl. Content-Disposition and
     * Content-Location are read only for logging.
     */
    private int readResponseHeaders(@NonNull HttpURLConnection connection, @NonNull DownloadRequest request) {
        if (DebugConfig.DEBUG) {
            DownloadLogger.log("readResponseHeaders");
        }

        String disposition = connection.getHeaderField("Content-Disposition") == null ? "" : connection.getHeaderField("Content-Disposition");
        String location = connection.getHeaderField("Content-Location") == null ? "" : connection.getHeaderField("Content-Location");
        String eTag = connection.getHeaderField("ETag") == null ? "" : connection.getHeaderField("ETag");
        int code = checkEtag(request, eTag);
        if (code != 1) {
            return code;
        } else {
            // 200 or 206
            String mTransferEncoding = connection.getHeaderField("Transfer-Encoding");
            // With Transfer-Encoding present, Content-Length is not stored, because the body
            // length then comes from the encoding.
            if (mTransferEncoding == null) {
                this.store.putString("hcl", connection.getHeaderField("Content-Length") == null ? "" : connection.getHeaderField("Content-Length"));
            } else if (DebugConfig.verbose) {
                DownloadLogger.log("ignoring content-length because of xfer-encoding");
            }

            if (DebugConfig.verbose) {
                DownloadLogger.log("Content-Disposition: " + disposition);
                DownloadLogger.log("Content-Length: " + this.store.getString("hcl"));
                DownloadLogger.log("Content-Location: " + location);
                DownloadLogger.log("Target File: " + request.targetFile);
                DownloadLogger.log("ETag: " + this.store.getString("het"));
                DownloadLogger.log("Transfer-Encoding: " + mTransferEncoding);
            }

            // Example: no Content-Length with chunked encoding gives 1, while no Content-Length
            // and no Transfer-Encoding gives 492, so a body of unknown length is refused.
            boolean mNoLength = TextUtils.isEmpty(this.store.getString("hcl")) 
            					&& (mTransferEncoding == null || !mTransferEncoding.equalsIgnoreCase("chunked"));

            return mNoLength ? 492 : 1;
        }
    }

    /**
     * Each redirect is followed by retrying the whole attempt through code 7, so it also uses up
     * one retry counted in nf.
     */
    private int handleRedirect(@NonNull HttpURLConnection connection, @NonNull DownloadRequest request) {
        int mRedirectCount = this.store.getInt("rc", 5);
        // Once 5 redirects are stored, the task ends with 8.
        if (mRedirectCount >= 5) {
            return 8;
        } else {
            String mLocation = connection.getHeaderField("Location");
            if (mLocation == null) {
                return 7;
            } else {
                if (DebugConfig.verbose) {
                    DownloadLogger.log("Location :" + mLocation);
                }

                try {
                    // A later redirect is resolved against the address that sent it.
                    URI base = new URI(request.redirectUrl != null ? request.redirectUrl : this.request.url);
                    // Relative locations resolve against the current address; for example base
                    // path /a/b with Location c gives /a/c, while an absolute Location replaces
                    // the base.
                    URI mUri = base.resolve(new URI(mLocation));
                    request.redirectUrl = mUri.toString();
                } catch (URISyntaxException e) {
                    if (DebugConfig.verbose) {
                        DownloadLogger.logError("Couldn\'t resolve redirect URI " + mLocation + " for " + this.request.url);
                    }

                    // A Location that cannot be parsed clears the redirect target and ends the
                    // task with 9.
                    request.redirectUrl = null;
                    return 9;
                }

                this.store.putInt("rc", ++mRedirectCount);
                return 7;
            }
        }
    }

    /**
     * Any status not handled above, such as 404 or 500, ends the task with 9 and no retry.
     */
    private int handleOtherCode(int code) {
        if (DebugConfig.DEBUG) {
            DownloadLogger.log("Download failed for other responses:" + code);
        }

        return 9;
    }

    private int handleServiceUnavailable(@NonNull HttpURLConnection connection) {
        if (DebugConfig.DEBUG) {
            DownloadLogger.log("Got HTTP response code 503");
        }

        return 7;
    }

    // 1: go on downloading, 10: file already complete, 492: target file error
    private int checkResume(@NonNull DownloadRequest request) {
        if (request.targetFile == null) {
            return 1;
        }
        // A file download needs a known totalBytes to judge resume and completion; without one it
        // ends with 492 and the file is deleted.
        if (request.totalBytes <= 0L) {
            return 492;
        }

        if (!isLocalFile(request.targetFile.getAbsolutePath())) {
            return 492;
        } else {
            // Nothing is on disk until a partial file is found, for example after a 416 dropped it.
            downloadedBytes = 0L;
            if (request.targetFile.exists()) {
                long mFileLength = request.targetFile.length();
                // An empty file is removed, and the download starts as if no file existed.
                if (mFileLength == 0L) {
                    if (DebugConfig.verbose) {
                        DownloadLogger.log("Obsoleted file deleted");
                    }

                    request.targetFile.delete();
                } else {
                    if (DebugConfig.verbose) {
                        DownloadLogger.log("Download resumed from:" + mFileLength);
                    }

                    // A file longer than totalBytes is kept here and fails with 492 at the first
                    // copyStream check, unless a 200 replaces it.
                    if (mFileLength == this.request.totalBytes) {
                        // Code 10 skips the network; performDownload reports it as 200.
                        return 10;
                    }

                    // Example: totalBytes 10000 and a 6000-byte file leave downloadedBytes at
                    // 6000, so the body is appended after it.
                    downloadedBytes = mFileLength;
                }
            } else {
                File parentDir = request.targetFile.getParentFile();
                // Missing parent directories are created before the first write; if that fails,
                // the task ends with 492.
                if (parentDir != null && !FileUtils.ensureDirectory(parentDir)) {
                    return 492;
                }
            }

            return 1;
        }
    }

    /**
     * Always stores the new ETag, even an empty one, so a response without an ETag clears the
     * saved value. Example: saved A and received B deletes the file and retries; saved A with an
     * empty one received, or nothing saved, passes with 1.
     */
    private int checkEtag(@NonNull DownloadRequest request,@Nullable String eTag) {
        String mOldEtag = this.store.getString("het");
        this.store.putString("het", eTag);
        if (!TextUtils.isEmpty(eTag) && !TextUtils.isEmpty(mOldEtag)) {
            if (!mOldEtag.equals(eTag)) {
                if (DebugConfig.DEBUG) {
                    DownloadLogger.log("header=" + eTag);
                }

                if (DebugConfig.verbose) {
                    DownloadLogger.log("Service resouce has changed, download cannot be resumed");
                }

                if (request.targetFile != null) {
                    request.targetFile.delete();
                }

                return 7;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

}
