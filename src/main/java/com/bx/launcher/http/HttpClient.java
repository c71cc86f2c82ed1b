/*
 * The entry point for GET requests: it wraps the url, the cache flag and the callback in an
 * HttpRequest, hands it to the shared ThreadPool, and returns at once.
 */
package com.bx.launcher.http;

import com.bx.launcher.thread.ThreadPool;

public class HttpClient {

    /**
     * GETs the url off the main thread and reports the body or the error to the callback.
     * useCache lets the connection answer from the HTTP cache.
     */
    public static void get(String url, boolean useCache, HttpRequest.Callback callback) {
        ThreadPool.getInstance().execute(new HttpRequest(url, useCache, callback));
    }
}
