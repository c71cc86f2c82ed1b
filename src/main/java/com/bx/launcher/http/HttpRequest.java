/*
 * Performs one GET with HttpURLConnection, using a 5 s connect timeout and a 10 s read timeout. It
 * reports onSuccess with the whole body as UTF-8 text, or onError with a short message, on the
 * worker thread that runs it.
 */
package com.bx.launcher.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request, run on a worker thread; the callback is called on that thread.
 */
public class HttpRequest implements Runnable {

    public interface Callback {
        void onSuccess(String body);

        void onError(String message);
    }

    public final String url;
    public final boolean useCache;
    public final Callback callback;

    public HttpRequest(String url, boolean useCache, Callback callback) {
        this.url = url;
        this.useCache = useCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(useCache);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // The request is sent here. Any status other than 200 is reported as "HTTP " plus the
            // code, and the body is not read.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onError("HTTP " + code);
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            // The body is always decoded as UTF-8, whatever charset the response names.
            callback.onSuccess(out.toString("UTF-8"));
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" rather than passing null.
            callback.onError(String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a bad status.
                conn.disconnect();
            }
        }
    }
}
