/*
 * Runs one POST exchange for NetworkTask. It opens the connection, writes the whole body, and
 * records the status plus any requested response headers on the request. It reads the response
 * body only for non-error statuses, then hands the outcome to the listener. readBody undoes gzip
 * or deflate content encoding before collecting the bytes.
 */
package app.booster.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Sends body as a POST to request.url. request.status gets the server's status, or 491 when the
 * exchange fails; onFinish gets the response body unless the status is an error.
 */
class PostTask extends NetworkTask {
    private final byte[] body;
    private final DownloadListener listener;

    PostTask(@NonNull Context context, @NonNull byte[] body, @NonNull DownloadRequest request, @NonNull DownloadListener listener) {
        super(context, request);
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected void doDownload() {
        byte[] result = null;
        HttpURLConnection connection = null;
        try {
            connection = openConnection(context, request, true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                // The output stream is closed before asking for the status, which completes the
                // request body.
                FileUtils.closeQuietly(out);
            }
            // getResponseCode blocks until the server's status line has arrived.
            request.status = connection.getResponseCode();
            // Headers are copied only when the caller supplied both the names to look for and the
            // container to fill.
            if (request.headerNames != null && request.headers != null) {
                copyHeaders(connection, request.headerNames, request.headers);
            }
            // An error status leaves result null. The listener then sees null both after failures
            // and after error statuses, and the status tells the two apart.
            if (!HttpStatusCodes.isError(request.status)) {
                result = readBody(connection);
            }
        } catch (IOException e) {
            if (DebugConfig.DEBUG) {
                DownloadLogger.logError("Post failed", e);
            }
            // An I/O failure at any point replaces a status already received with 491. This
            // includes a failure while reading the body, in which case result stays null.
            request.status = HttpStatusCodes.STATUS_491;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // onFinish runs after disconnect, once per exchange, whether the exchange succeeded or
        // ended in an IOException.
        listener.onFinish(context, request, result);
    }

    private byte[] readBody(HttpURLConnection connection) throws IOException {
        String contentEncoding = connection.getContentEncoding();
        InputStream stream = connection.getInputStream();
        try {
            // Using contains rather than equals also accepts values such as x-gzip. A header that
            // names neither encoding leaves the stream unwrapped.
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                stream = new GZIPInputStream(stream);
            } else if (contentEncoding != null && contentEncoding.contains("deflate")) {
                stream = new InflaterInputStream(stream);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is read in 4 KB chunks until the end of the stream, and the whole body is
            // held in memory.
            byte[] data = new byte[4096];
            int bytes;
            while ((bytes = stream.read(data)) != -1) {
                out.write(data, 0, bytes);
            }
            return out.toByteArray();
        } finally {
            // Closing the outermost stream also closes the connection's stream it wraps.
            FileUtils.closeQuietly(stream);
        }
    }
}
