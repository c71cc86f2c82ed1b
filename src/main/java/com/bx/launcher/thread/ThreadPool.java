/*
 * Shares one cached thread pool, created lazily, for background work such as `HostResolver`'s
 * lookups.
 */
package com.bx.launcher.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one pool of worker threads.
 */
public class ThreadPool {

    public static ThreadPool instance;

    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized, so two threads calling it first still get one instance.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
