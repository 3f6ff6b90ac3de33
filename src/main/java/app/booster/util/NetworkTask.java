/*
 * Base Runnable for one HTTP exchange tied to a DownloadRequest, with subclasses supplying
 * doDownload. Construction opens a SQLite-backed store keyed by a hash of the request URL and
 * seeds its row, and run wraps doDownload in an optional wake lock and a thread tag for the
 * request mode. openConnection resolves the current URL, applies any system proxy, and sets
 * timeouts, standard headers and, for file downloads, conditional and range headers built from the
 * store and downloadedBytes. Helpers cover copying response headers, local path checks, and two
 * Throwable types for retry delays and HTTP status failures.
 */
package app.booster.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

abstract class NetworkTask implements Runnable {

    protected static final String HEADER_USER_AGENT = "User-Agent";
    protected static final String HEADER_CHARSET = "Charset";
    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    protected static final String HEADER_CONTENT_TYPE = "Content-type";

    protected static final String HEADER_ETAG = "ETag";
    protected static final String HEADER_RETRY_AFTER = "Retry-After";
    protected static final String HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
    protected static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    protected static final String HEADER_CONTENT_LOCATION = "Content-Location";
    protected static final String HEADER_CONTENT_LENGTH = "Content-Length";
    protected static final String HEADER_IF_MATCH = "If-Match";
    protected static final String HEADER_RANGE = "Range";
    protected static final String HEADER_CONNECTION = "Connection";
    protected static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    protected static final String HEADER_LOCATION = "Location";
    protected static final String HEADER_ACCEPT = "accept";

    protected static final String METHOD_POST = "POST";
    protected static final String METHOD_GET = "GET";

    protected final DownloadRequest request;
    protected final Context context;
    protected final KeyValueStore store;

    /**
     * Seeded from uptime; it supplies the random jitter that RetryException adds to Retry-After
     * delays.
     */
    private final Random random = new Random(SystemClock.uptimeMillis());
    /**
     * Bytes already on hand for this request; when positive, configureConnection asks the server
     * to resume from this offset.
     */
    protected long downloadedBytes = 0;

    NetworkTask(@NonNull Context context, @NonNull DownloadRequest request) {
        this.context = context;
        this.request = request;
        // Every task for the same URL hashes to the same key, so tasks share one stored row
        // holding the ETag, last-modified time and counters across runs.
        String urlHash = UrlHashUtil.hash(request.url);
        store = new SqliteDownloadStore(context, "download_table", urlHash);
        store.insertIfAbsent(urlHash);
    }

    @Override
    public void run() {
        PowerManager.WakeLock wakeLock = null;
        try {
            // The wake lock is taken only when WAKE_LOCK is granted; without the permission the
            // task still runs, just without keeping the CPU awake.
            if (context.checkCallingOrSelfPermission(
                    android.Manifest.permission.WAKE_LOCK)
                    == PackageManager.PERMISSION_GRANTED) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "BNetwork_task_" + request.mode);
                wakeLock.acquire();
            }
            ThreadTagger.set(request.mode);
            doDownload();
        } finally {
            // Clearing the tag and releasing the lock in finally happens even if doDownload
            // throws, so the worker thread is not left tagged and the device is not held awake.
            ThreadTagger.clear();
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    protected HttpURLConnection openConnection(@NonNull Context context, @NonNull DownloadRequest request,
                                               boolean isPost) throws IOException {
        // A recorded redirectUrl takes precedence over the original url, so a follow-up connection
        // reaches the redirect target.
        return configureConnection(openUrl(context,
                (request.redirectUrl != null) ? request.redirectUrl : request.url), request, isPost);
    }

    private HttpURLConnection openUrl(Context context, String urlString) throws IOException {
        final URL url = new URL(urlString);
        // URL accepts some strings with an empty host, so those are rejected here before any
        // connection is opened.
        if (TextUtils.isEmpty(url.getHost())) {
            throw new MalformedURLException("Malformed URL: " + urlString);
        }
        if (NetworkUtil.isProxyEnabled()) {
            String defaultHost = Proxy.getDefaultHost();
            int defaultPort = Proxy.getDefaultPort();
            // The system proxy is used only when both host and port are known;
            // Proxy.getDefaultPort gives -1 when no proxy port is set.
            if (defaultHost != null && defaultPort != -1) {
                try {
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            new InetSocketAddress(defaultHost, defaultPort));
                    return (HttpURLConnection) url.openConnection(proxy);
                } catch (IllegalArgumentException e) {
                    if (DebugConfig.DEBUG) {
                        DownloadLogger.error("Unexpected exception: ", e);
                    }
                }
            }
        }
        return (HttpURLConnection) url.openConnection();
    }


    private HttpURLConnection configureConnection(HttpURLConnection connection, DownloadRequest request,
                                                  boolean isPost) throws ProtocolException {
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        if (!TextUtils.isEmpty(request.userAgent)) {
            connection.setRequestProperty(HEADER_USER_AGENT, request.userAgent);
        }
        connection.setRequestProperty(HEADER_ACCEPT, "*/*");
        connection.setRequestProperty(HEADER_CONNECTION, "Keep-Alive");
        connection.setRequestProperty(HEADER_CHARSET, "utf-8");
        connection.setRequestProperty(HEADER_ACCEPT_ENCODING, "gzip,deflate");
        // Conditional and range headers are sent only for file downloads. Example: with
        // downloadedBytes at 1024 the Range value is bytes=1024-, asking for everything from
        // offset 1024 onward.
        if (request.targetFile != null) {
            String etag = store.getString(DbColumns.HTTP_ETAG);
            long lastModified = store.getLong(DbColumns.LAST_MODIFIED, -1);
            if (!TextUtils.isEmpty(etag)) {
                connection.setRequestProperty(HEADER_IF_MATCH, etag);
            }

            if (downloadedBytes > 0) {
                connection.setRequestProperty(HEADER_RANGE, "bytes=" + downloadedBytes + "-");
            }
            // Both the default of -1 and the 0 seeded by insertIfAbsent fail this test, so
            // If-Modified-Since is sent only after a positive time has been stored.
            if (lastModified > 0) {
                connection.setRequestProperty(HEADER_IF_MODIFIED_SINCE, formatDate(lastModified));
            }
        }

        // Each queryParams entry becomes a request header, added with addRequestProperty so it
        // adds a value rather than replacing a header of the same name set above.
        if (request.queryParams != null) {
            for (Map.Entry<String, String> e : request.queryParams.entrySet()) {
                connection.addRequestProperty(e.getKey(), e.getValue());
            }
        }

        if (isPost) {
            connection.setDoOutput(true);
            connection.setRequestMethod(METHOD_POST);
            // POST redirects are followed automatically only when the request is resumable;
            // postSync sets resumable to false.
            connection.setInstanceFollowRedirects(request.resumable);
        } else {
            connection.setRequestMethod(METHOD_GET);
        }
        return connection;
    }

    private String formatDate(long timeMillis) {
        return DateUtil.format(new Date(timeMillis));
    }


    protected abstract void doDownload();

    /**
     * Column names of the per-URL row in SqliteDownloadStore; the same strings are the keys passed
     * to the store's getters and setters.
     */
    public static class DbColumns {
        public static final String URL = "url";
        public static final String HTTP_ETAG = "het";
        public static final String HTTP_CONTENT_LENGTH = "hcl";
        public static final String LAST_MODIFIED = "tln";
        public static final String REDIRECT_COUNT = "rc";
        public static final String RETRY_COUNT = "nf";
    }


    /**
     * Collapses the first run of slashes, so ///sdcard/f becomes /sdcard/f, then accepts the path
     * if it starts with the download cache, external storage or data directory. Empty or null
     * paths are never treated as local.
     */
    protected boolean isLocalFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        filePath = filePath.replaceFirst("/+", "/");
        return filePath.startsWith(Environment.getDownloadCacheDirectory()
                .toString())
                || filePath.startsWith(Environment.getExternalStorageDirectory().toString()) || filePath
                .startsWith(Environment.getDataDirectory().toString());
    }

    protected void copyHeaders(HttpURLConnection conn, List<String> headerNames,
                               Map<String, List<String>> headers) {
        // The map is cleared first, so a response without header fields leaves it empty rather
        // than holding earlier values. headerNames is iterated without a null check.
        headers.clear();
        Map<String, List<String>> fields = conn.getHeaderFields();
        if (fields == null) {
            return;
        }
        for (String key : headerNames) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && key == null) {
                // Skip the null key below API 11.
                continue;
            }
            List<String> values = fields.get(key);
            // A missing or empty ETag falls back to the Custom-ETag field, whose values are stored
            // under the ETag key.
            if (HEADER_ETAG.equals(key) && (values == null || values.isEmpty())) {
                values = fields.get("Custom-" + HEADER_ETAG);
                if (DebugConfig.DEBUG_HEADERS) {
                    DownloadLogger.debug("null " + HEADER_ETAG + ", then get Custom-" + HEADER_ETAG);
                }
            }
            // Names whose values are absent or empty are left out of the map rather than stored as
            // empty lists.
            if (values != null && !values.isEmpty()) {
                headers.put(key, values);
            }
        }
    }

    /**
     * Inner rather than static, so getDelayMillis can draw jitter from the enclosing task's
     * random.
     */
    public class RetryException extends Throwable {
        private static final long serialVersionUID = 1L;

        private String retryAfter = null;

        public RetryException() {
        }

        public RetryException(String retryAfter) {
            this.retryAfter = retryAfter;
        }

        /**
         * Returns 3000 ms when there is no Retry-After value or it is not a whole number of
         * seconds, and 0 for a negative one. Otherwise the seconds are clamped to 30 through 86400
         * and 0 to 30 seconds of jitter are added: 10 gives 30 to 60 s, 100000 gives 86400 to
         * 86430 s, at most 86430000 ms, well within int range.
         */
        public int getDelayMillis() {
            int delay = 3000;
            if (retryAfter != null) {
                try {
                    if (DebugConfig.DEBUG_HEADERS) {
                        DownloadLogger.debug(HEADER_RETRY_AFTER + " :" + retryAfter);
                    }
                    int delayInSec = Integer.parseInt(retryAfter);
                    if (delayInSec < 0) {
                        delay = 0;
                    } else {
                        if (delayInSec < 30) {
                            delayInSec = 30;
                        } else if (delayInSec > 24 * 60 * 60) {
                            delayInSec = 24 * 60 * 60;
                        }
                        delayInSec += random.nextInt(31);
                        delay = delayInSec * 1000;
                    }
                } catch (NumberFormatException e) {
                    if (DebugConfig.DEBUG) {
                        DownloadLogger.error(e.getMessage(), e);
                    }
                }
            }
            return delay;
        }
    }

    /**
     * Carries the HTTP status that ended a request, plus an optional detail string that is also
     * folded into the exception message.
     */
    public static class HttpStatusException extends Throwable {
        private static final long serialVersionUID = 1L;

        private int statusCode;
        private String detailMessage;

        public HttpStatusException(int statusCode) {
            super("Http status exception-" + statusCode);
            this.statusCode = statusCode;
        }

        public HttpStatusException(int statusCode, String detailMessage) {
            super("Http status exception-" + statusCode + " msg=" + detailMessage);
            this.statusCode = statusCode;
            this.detailMessage = detailMessage;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getDetailMessage() {
            return detailMessage;
        }
    }
}
