/*
 * Runs a DNS lookup on the shared pool, records a success in `AppConfig.hostMap` and reports to
 * the callback either way.
 */
package com.bx.launcher.utils;

import com.bx.launcher.thread.ThreadPool;

import java.net.InetAddress;

/**
 * Looks up an image host's address off the main thread and keeps it in AppConfig.hostMap, so
 * images can be loaded from the address with the host name sent as a header.
 */
public class HostResolver {

    public interface Callback {
        /** ip is null when the host could not be resolved. */
        void onResolved(String host, String ip);
    }

    public static void resolve(final String host, final Callback cb) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String ip = null;
                try {
                    // Only the first address the lookup returns is kept.
                    ip = InetAddress.getByName(host).getHostAddress();
                    AppConfig.hostMap.put(host, ip);
                    AppConfig.logInfo("HostResolver " + host + " -> " + ip);
                } catch (Exception e) {
                    AppConfig.logInfo("HostResolver failed " + host + ": " + e);
                }
                // The callback runs on the pool thread, so any view work must be posted to the
                // main thread.
                if (cb != null) {
                    cb.onResolved(host, ip);
                }
            }
        });
    }
}
